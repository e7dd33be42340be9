package app.themed

import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import framework.BaseGame

/** A dialog with a header, a message and two buttons; the first answers 0, the second 1. */
abstract class ThemedDialogBase(val game: BaseGame, skin: Skin) : Dialog("", skin) {

  val headerLabel = Label("", skin, "medium")
  val messageLabel = Label("", skin, "medium")
  val firstButton = TextButton("", skin)
  val secondButton = TextButton("", skin)
  var buttonWidth = 0f
  var buttonHeight = 0f

  /** Called with the answer before the dialog hides. */
  var onChoice: (Int) -> Unit = {}

  init {
    isMovable = false
    headerLabel.setWrap(true)
    messageLabel.setWrap(true)
    // result receives 0 for the first button and 1 for the second.
    setObject(firstButton, 0)
    setObject(secondButton, 1)
  }

  abstract fun layoutContent()

  abstract fun updateVisibility(visible: Boolean)

  override fun show(stage: Stage): Dialog {
    // Layout runs before super.show, so the dialog is sized to its current texts.
    layoutContent()
    updateVisibility(true)
    return super.show(stage)
  }

  override fun result(`object`: Any?) {
    // Dialog hides after this returns unless onChoice calls cancel().
    onChoice(`object` as Int)
  }
}
