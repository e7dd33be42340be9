/*
 * Yes/no confirmation shown over the game screen. The true button switches to the home screen and
 * calls mainGame.closeDialog(); the false button only lets the dialog go. Either answer hides the
 * small overlay and plays the select sound.
 */
package app.dialogs

import app.ui.SizeClass
import app.game.DialogText
import app.game.MainGame
import app.game.SoundEffect
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align

class ConfirmationDialog(main: MainGame) : BaseDialog(main) {

    init {
        contentTable.defaults().pad(20f, 0f, 20f, 0f)

        val label = Label(
            getText(DialogText.CONFIRMATION_DIALOG_TITLE),
            mainGame.assets.skin,
            "medium"
        )
        label.setAlignment(Align.center)
        label.color = Color.BLACK

        contentTable.add(label).width(440.0f)

        buttonTable.defaults().pad(10f)

        var button = TextButton(getText(DialogText.CONFIRMATION_DIALOG_BUTTON_1), skin)
        buttonTable.add(button).height(70f)
        setObject(button, true)

        button = TextButton(getText(DialogText.CONFIRMATION_DIALOG_BUTTON_2), skin)
        buttonTable.add(button).height(70f)
        setObject(button, false)
    }

    override fun remove(): Boolean {
        // Neither branch of result calls cancel(), so libGDX hides the dialog after every answer
        // and removes it through this method, bringing back the game screen's buttons.
        mainGame.gameScreen.setButtonsVisible(true)
        return super.remove()
    }

    override fun result(`object`: Any?) {
        mainGame.showOverlay(false, SizeClass.SMALL)
        mainGame.playSound(SoundEffect.SELECT)

        if (`object` as Boolean) {
            mainGame.setScreen(mainGame.homeScreen)
            mainGame.closeDialog()
        }
    }
}
