/*
 * Shows a scrollable grid of 100 level buttons for the difficulty held in LevelState. show()
 * rebuilds the buttons from saved progress, and resize() lays the current list out five per row
 * inside a scroll pane. A click on an open level stores its index in LevelState and switches to
 * the game screen. Back returns to the mode screen.
 */
package app.screens

import app.config.AppConfig
import app.game.LevelState
import app.game.MainGame
import app.game.SoundEffect
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener

class LevelSelectScreen(main: MainGame, hasTopPanel: Boolean) : BaseScreen(main, hasTopPanel) {
    /**
     * Refilled on each show(); resize() only arranges what is already here, so a resize before any
     * show() lays out an empty grid.
     */
    private val levelButtons = ArrayList<Button>()
    private val table = Table()
    private val scrollPane = ScrollPane(table)

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        table.clear()
        var count = 0
        levelButtons.forEach { button ->
            table.add(button).width(75f).height(75f)
            count++
            if (count % 5 == 0) {
                table.row()
            }
        }
        root.add(scrollPane).width(480f).height(625f)
        root.padBottom(75f)
    }

    override fun onBack() {
        game.screen = game.modeScreen
        game.playSound(SoundEffect.SELECT)
    }

    override fun show() {
        super.show()

        headerLabel.setText(LevelState.difficulty.name)
        levelButtons.clear()
        // Highest open zero-based level index: with saved progress 3, levels 0 to 3 open and show
        // labels 1 to 4. With unlockAll, 100 exceeds the last index 99, so every level opens.
        val unlockedLevel = if (AppConfig.unlockAll) 100
        else game.prefs.getLevelProgress(LevelState.difficulty)

        for (level in 0 until 100) {
            val button: Button = if (level <= unlockedLevel) {
                TextButton((level + 1).toString(), game.assets.skin)
            } else {
                // Locked levels get a black lock image and no click listener, so tapping them does
                // nothing.
                ImageButton(game.assets.skin, "lock").apply {
                    imageCell.pad(-5f)
                    image.color = Color.BLACK
                }
            }
            levelButtons.add(button)
            if (level <= unlockedLevel) {
                button.addListener(LevelClickListener(level, this))
            }
        }

        game.setNavigationVisible(true)
    }

    init {
        table.defaults().pad(10f)
    }

    /**
     * Methods for handling clicking on a level select button
     *
     * @property level the clicked button's level
     * @property screen the screen to which the button belongs
     */
    private class LevelClickListener(private val level: Int, private val screen: LevelSelectScreen) : ClickListener() {
        override fun clicked(event: InputEvent?, x: Float, y: Float) {
            // Stores the zero-based index, one less than the button's label, before the game
            // screen is switched in.
            LevelState.level = level

            val main = screen.game
            main.playSound(SoundEffect.SELECT)
            main.screen = main.gameScreen
            super.clicked(event, x, y)
        }
    }
}
