/*
 * Themed two-button dialog on the about screen. The header and message are stacked 430 wide above
 * two 150 by 70 buttons, with the second one left-aligned and all text in the assets' dark tone.
 * Whenever it is removed, it un-hides the about screen's content.
 */
package app.dialogs

import app.game.MainGame
import app.themed.ThemedDialogBase
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.badlogic.gdx.utils.Align

class ThemedTwoButtonDialog(private val mainGame: MainGame, skin: Skin) : ThemedDialogBase(mainGame, skin) {

    init {
        background = NinePatchDrawable(game.gameAssets.skin.atlas.createPatch("button"))
        headerLabel.color = mainGame.assets.lightBlack
        // The message switches to the skin's small label style, while the header keeps its own
        // style.
        messageLabel.setStyle(skin.get("small", Label.LabelStyle::class.java))
        messageLabel.color = mainGame.assets.lightBlack
        firstButton.label.color = mainGame.assets.lightBlack
        secondButton.label.color = mainGame.assets.lightBlack

        buttonTable.defaults().pad(20f, 8f, 20f, 8f)

        padTop(15f)
        padBottom(0f)
    }

    override fun layoutContent() {
        // Clearing both tables first lets layoutContent run repeatedly without duplicating cells.
        contentTable.clearChildren()
        contentTable.add(headerLabel).width(430f).padBottom(25f).row()
        contentTable.add(messageLabel).width(430f).row()

        buttonWidth = 150f
        buttonHeight = 70f

        buttonTable.clearChildren()
        buttonTable.add(firstButton).width(buttonWidth).height(buttonHeight)
        buttonTable.add(secondButton).width(buttonWidth).height(buttonHeight).align(Align.left)
    }

    override fun updateVisibility(visible: Boolean) {
        // The colour is reset from game.dialogColor on every call. Alpha is zeroed only when becoming
        // visible.
        color = game.dialogColor

        if (visible) {
            color.a = 0.0f
        }
    }

    override fun remove(): Boolean {
        // This runs on every removal, whichever button closed the dialog, so the about content
        // never stays hidden after this dialog is removed.
        mainGame.aboutScreen.setContentHidden(false)
        return super.remove()
    }
}
