/*
 * Settings-screen list dialog built on ListDialogBase, with fixed sizes and dark text colours.
 * Each layout pass clears both tables and rebuilds them. With no items, only the empty label
 * shows. Otherwise it shows a header, one full-width row per item and the extra button. The main
 * button is always added last. Pressing either of these two buttons clears the settings screen's
 * open-dialog flag.
 */
package app.dialogs

import app.game.MainGame
import app.list.ListDialogBase
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.badlogic.gdx.utils.Align

class ListDialog(private val mainGame: MainGame, skin: Skin) : ListDialogBase(mainGame, skin) {

    init {
        background = NinePatchDrawable(game.gameAssets.skin.atlas.createPatch("button"))
        // Clearing stageBackground means no backdrop is drawn across the stage behind this dialog.
        style.stageBackground = null

        titleLabel.setAlignment(Align.center)
        emptyLabel.color = game.gameAssets.lightBlack
        headerLabel.color = game.gameAssets.lightBlack

        buttonTable.defaults().pad(5f)

        padTop(20f)
        padBottom(20f)
    }

    override fun layoutContent() {
        contentTable.clearChildren()
        buttonTable.clearChildren()

        buttonWidth = 215f
        buttonHeight = 80f

        if (items.isEmpty()) {
            contentTable.add(emptyLabel).width(430f)
        } else {
            contentTable.add(headerLabel).width(430f).padBottom(20f).row()

            items.forEach { item ->
                item.setButtonSize(160f, 70f)
                contentTable.add(item).width(430f).row()
            }

            buttonTable.add(extraButton).width(buttonWidth).height(buttonHeight).padTop(10f).row()
        }

        buttonTable.add(mainButton).width(buttonWidth).height(buttonHeight).row()
    }

    override fun updateVisibility(visible: Boolean) {
        items.forEach { item ->
            item.setColors(game.gameAssets.lightBlack,
                Color(Color.GRAY).apply { a = 0.4f })

            item.setLabelStyle(skin.get(
                "small", Label.LabelStyle::class.java
            ))
            item.button.label.setStyle(skin.get(
                "small",
                Label.LabelStyle::class.java
            ))
        }

        color = game.dialogColor

        if (visible) {
            color.a = 0.0f
        }
    }

    /**
     * Only mainButton and extraButton react here, and both report the dialog as closed to the
     * settings screen; other buttons do nothing.
     */
    override fun onButtonClicked(button: Button, index: Int) {
        if (button == mainButton) {
            mainGame.settingsScreen.setDialogOpen(false)
        }

        if (button == extraButton) {
            mainGame.settingsScreen.setDialogOpen(false)
        }
    }
}
