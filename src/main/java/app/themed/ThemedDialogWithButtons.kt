package app.themed

import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import framework.BaseGame

/** A themed dialog with an extra line under the message, shown as page [index] of a flow. */
abstract class ThemedDialogWithButtons(game: BaseGame, skin: Skin) : ThemedDialogBase(game, skin) {

  val extraActor = Label("", skin, "medium")
  var index = 0

  abstract fun onButtonClicked(button: Button, index: Int)

  override fun result(`object`: Any?) {
    // The handler gets the flow's page index, not the answer. The answer then goes on to onChoice.
    onButtonClicked(if (`object` == 0) firstButton else secondButton, index)
    super.result(`object`)
  }
}
