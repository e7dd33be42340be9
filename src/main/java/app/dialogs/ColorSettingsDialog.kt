/*
 * Settings dialog with three rows of colour swatches above a BACK button. Each row is built the
 * same way: one radio-style image button per colour in an asset list, put in a group so only one
 * is checked, with the stored preference index preselected. A click plays a sound, stores the
 * index and applies it at once. The palette row re-themes the settings screen, the accent row sets
 * the tint colour and the secondary row sets the highlight colour. Rows are added top to bottom as
 * palette, accent, secondary. Any removal clears the settings screen's open-dialog flag.
 */
package app.dialogs

import app.game.MainGame
import app.game.SoundEffect
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import app.game.DialogText

class ColorSettingsDialog(main: MainGame) : BaseDialog(main) {

    private val paletteTable: Table

    private val accentColorTable: Table

    private val secondaryColorTable: Table

    init {

        paletteTable = buildPaletteTable()
        contentTable.add(paletteTable).padBottom(10.0f).row()

        accentColorTable = buildAccentColorTable()
        contentTable.add(accentColorTable).padBottom(10.0f).row()

        secondaryColorTable = buildSecondaryColorTable()
        contentTable.add(secondaryColorTable).padBottom(10.0f).row()

        val button = TextButton(
            "BACK",
            mainGame.assets.skin
        )

        buttonTable.add(button).height(65.0f)
        // BACK is mapped to true, which is the only object this dialog registers; result casts
        // whatever it receives to Boolean.
        setObject(button, true)
    }

    /**
     * Builds the table with the available color palettes to choose from.
     *
     * @return the color palette selector table
     */
    private fun buildPaletteTable(): Table {

        val titleLabel = Label(
            getText(DialogText.SETTINGS_SCREEN_LABEL_1),
            mainGame.assets.skin,
            "medium"
        )
        titleLabel.color = Color.BLACK

        val table = Table()
        table.defaults().padTop(7f)
        table.add(titleLabel).row()

        val colorTable = Table()
        colorTable.defaults().pad(7f)

        // With libGDX's default minimum of one checked button, the group checks the first swatch
        // added when none is checked yet. So with a stored ambience of 3, swatch 0 is checked
        // first and then unchecked when swatch 3 joins already checked. An out-of-range stored
        // value leaves swatch 0 shown as selected without changing preferences.
        val buttonGroup = ButtonGroup<ImageButton>()
        for (b in mainGame.assets.palette.indices) {

            val button = ImageButton(mainGame.assets.skin, "radio")

            if (b == mainGame.prefs.ambience) {
                button.isChecked = true
            }

            buttonGroup.add(button)

            button.image.color = mainGame.assets.palette[b]

            // Each listener captures its own b, because the for loop binds a fresh value on every
            // pass, so swatch 5 always writes 5.
            button.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    mainGame.playSound(SoundEffect.SELECT)
                    mainGame.prefs.ambience = b
                    mainGame.settingsScreen.applyTheme(b)

                    super.clicked(event, x, y)
                }
            })

            colorTable.add(button).width(40f).height(40f)

            // Starts a new row after every eighth swatch; with 20 colours the grid is 8, 8 and 4
            // wide.
            if ((b + 1) % 8 == 0) {
                colorTable.row()
            }
        }

        table.add(colorTable).row()

        return table
    }

    /**
     * Builds the table with the available secondary colors to choose from.
     *
     * @return the secondary color selector table
     */
    private fun buildSecondaryColorTable(): Table {

        val titleLabel = Label(
            getText(DialogText.SETTINGS_SCREEN_LABEL_3),
            mainGame.assets.skin,
            "medium"
        )
        titleLabel.color = Color.BLACK

        val table = Table()
        table.defaults().padTop(7f)
        table.add(titleLabel).row()

        val colorTable = Table()
        colorTable.defaults().pad(7f)

        val buttonGroup = ButtonGroup<ImageButton>()
        for (b in mainGame.assets.secondaryColors.indices) {
            val button = ImageButton(mainGame.assets.skin, "radio")

            if (b == mainGame.prefs.dotColor) {
                button.isChecked = true
            }

            buttonGroup.add(button)

            button.image.color = mainGame.assets.secondaryColors[b]

            button.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    mainGame.playSound(SoundEffect.SELECT)
                    mainGame.prefs.dotColor = b
                    // Preference and asset colour are both taken from index b of secondaryColors,
                    // so the stored index and the live highlight colour stay in step.
                    mainGame.assets.highlightColor = mainGame.assets.secondaryColors[b]

                    super.clicked(event, x, y)
                }
            })

            colorTable.add(button).width(40f).height(40f)

            if ((b + 1) % 8 == 0) {
                colorTable.row()
            }
        }

        table.add(colorTable)

        return table
    }

    /**
     * Builds the table with the available accent colors to choose from.
     *
     * @return the accent color selector table
     */
    private fun buildAccentColorTable(): Table {

        val titleLabel = Label(
            getText(DialogText.SETTINGS_SCREEN_LABEL_2),
            mainGame.assets.skin,
            "medium"
        )
        titleLabel.color = Color.BLACK

        val table = Table()
        table.defaults().padTop(7f)
        table.add(titleLabel).row()

        val colorTable = Table()
        colorTable.defaults().pad(7f)

        val buttonGroup = ButtonGroup<ImageButton>()
        for (b in mainGame.assets.primaryColors.indices) {
            val button = ImageButton(mainGame.assets.skin, "radio")

            if (b == mainGame.prefs.linkColor) {
                button.isChecked = true
            }

            buttonGroup.add(button)

            button.image.color = mainGame.assets.primaryColors[b]

            button.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    mainGame.playSound(SoundEffect.SELECT)
                    mainGame.prefs.linkColor = b
                    // This mirrors the secondary row: the stored link index and the tint colour
                    // both come from index b of primaryColors.
                    mainGame.assets.tintColor = mainGame.assets.primaryColors[b]

                    super.clicked(event, x, y)
                }
            })

            colorTable.add(button).width(40f).height(40f)

            if ((b + 1) % 8 == 0) {
                colorTable.row()
            }
        }

        table.add(colorTable)

        return table
    }

    override fun remove(): Boolean {
        // This runs on every removal from the stage, including the one in result, so the settings
        // screen always learns that the dialog has closed.
        mainGame.settingsScreen.setDialogOpen(false)
        return super.remove()
    }

    override fun result(`object`: Any?) {
        super.result(`object`)

        mainGame.playSound(SoundEffect.SELECT)
        // Alpha is zeroed before removal so this instance starts transparent again if it is shown
        // later.
        if (`object` as Boolean) {
            color.a = 0.0f
            remove()
        }
    }
}
