/*
 * Themed dialog for the about screen, showing a header, a message, an extra actor and two buttons
 * side by side, with the first one left-aligned. Text uses the assets' dark tone and the frame
 * reuses the shared nine-patch. Pressing the first button always un-hides the about screen's
 * content. The second button does so only when the base passes index 2.
 */
package app.dialogs

import app.game.MainGame
import app.themed.ThemedDialogWithButtons
import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.badlogic.gdx.utils.Align

class ThemedThreeButtonDialog(private val mainGame: MainGame, skin: Skin) : ThemedDialogWithButtons(mainGame, skin) {

    init {
        background = NinePatchDrawable(game.gameAssets.skin.atlas.createPatch("button"))
        headerLabel.color = mainGame.assets.lightBlack
        messageLabel.setStyle(skin.get("small", Label.LabelStyle::class.java))
        messageLabel.color = mainGame.assets.lightBlack
        extraActor.setScale(0.975f)
        firstButton.label.color = mainGame.assets.lightBlack
        secondButton.label.color = mainGame.assets.lightBlack

        buttonTable.defaults().pad(20f, 4f, 20f, 4f)

        padTop(15f)
        padBottom(0f)
    }

    override fun layoutContent() {
        // Both tables are cleared first so that repeated layout passes do not append duplicate
        // cells.
        contentTable.clearChildren()

        contentTable.add(headerLabel).width(430f).padBottom(25f).row()
        contentTable.add(messageLabel).width(430f).row()
        contentTable.add(extraActor).width(430f).row()

        buttonWidth = 205f
        buttonHeight = 80f

        buttonTable.clearChildren()
        buttonTable.add(firstButton).width(buttonWidth).height(buttonHeight).align(Align.left)
        buttonTable.add(secondButton).width(buttonWidth).height(buttonHeight)
    }

    override fun updateVisibility(visible: Boolean) {
        // The colour is taken from game.dialogColor each time, and becoming visible resets alpha
        // to zero so the dialog starts transparent.
        color = game.dialogColor

        if (visible) {
            color.a = 0.0f
        }
    }

    override fun onButtonClicked(button: Button, index: Int) {
        if (button == firstButton) {
            mainGame.aboutScreen.setContentHidden(false)
        }

        if (button == secondButton) {
            when (index) {
                2 -> mainGame.aboutScreen.setContentHidden(false)
            }
        }
    }
}
