/*
 * Two-button exit prompt on the home screen: the true button quits the app and the false button
 * just lets the dialog hide. Removal makes the home screen's buttons visible again.
 */
package app.dialogs

import app.game.DialogText
import app.game.MainGame
import app.game.SoundEffect
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align

class ExitDialog(main: MainGame) : BaseDialog(main) {

    init {
        contentTable.defaults().pad(20f, 0f, 20f, 0f)

        val label = Label(
            getText(DialogText.EXIT_DIALOG_TITLE),
            mainGame.assets.skin, "medium"
        )
        label.setAlignment(Align.center)
        label.color = Color.BLACK

        contentTable.add(label).width(440.0f)

        buttonTable.defaults().pad(10f)

        var button = TextButton(getText(DialogText.EXIT_DIALOG_BUTTON_1), skin)
        buttonTable.add(button).height(70f)
        setObject(button, true)

        button = TextButton(getText(DialogText.EXIT_DIALOG_BUTTON_2), skin)
        buttonTable.add(button).height(70f)
        setObject(button, false)
    }

    override fun remove(): Boolean {
        mainGame.homeScreen.setButtonsVisible(true)
        return super.remove()
    }

    override fun result(`object`: Any?) {
        mainGame.playSound(SoundEffect.SELECT)

        // No path calls cancel(), so libGDX hides the dialog after either answer and the remove()
        // override runs.
        if (`object` as Boolean) {
            mainGame.exitApp()
        }
    }
}
