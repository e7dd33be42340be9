/*
 * Offers one button per Difficulty value, stacked in a single column. init() builds the buttons
 * and their listeners once, and resize() clears the container and re-adds them. A click stores the
 * chosen difficulty in LevelState before switching to the level screen, whose header and unlocked
 * levels depend on it. Back returns to the home screen.
 */
package app.screens

import app.game.DialogText
import app.game.LevelState
import app.game.MainGame
import app.game.SoundEffect
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import puzzle.Difficulty

/**
 * Mode select screen where difficulty name buttons are arranged
 */
class ModeSelectScreen(main: MainGame, hasTopPanel: Boolean) : BaseScreen(main, hasTopPanel) {
    private val modeButtons = ArrayList<TextButton>()

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        container.clear()
        for (button in modeButtons) {
            // Each button takes its own row at 235 by 75, so the column grows by one row per
            // Difficulty value.
            container.add(button).width(235f).height(75f).row()
        }
        root.add(container).height(620f)
        root.padBottom(80f)
    }

    override fun onBack() {
        game.playSound(SoundEffect.SELECT)
        game.screen = game.homeScreen
    }

    override fun show() {
        super.show()
        headerLabel.setText(localize(DialogText.MODE_SCREEN_HEADER))
        container.defaults().pad(10f)
        game.setNavigationVisible(true)
    }

    /**
     * Methods for handling a press to one of the difficulties
     *
     * @property difficulty the difficulty assigned to the button
     * @property main the app's main class
     */
    private class ModeClickListener(private val difficulty: Difficulty, private val main: MainGame) : ClickListener() {
        override fun clicked(event: InputEvent?, x: Float, y: Float) {
            // The level screen's show() reads this for its header text and to look up saved
            // progress for that difficulty.
            LevelState.difficulty = difficulty
            main.playSound(SoundEffect.SELECT)
            main.screen = main.levelScreen
            super.clicked(event, x, y)
        }
    }

    init {
        for (difficulty in Difficulty.values()) {
            // Labels show the enum constant names as they are, not localized text.
            val modeButton = TextButton(difficulty.name, main.assets.skin)
            modeButton.addListener(ModeClickListener(difficulty, main))
            modeButtons.add(modeButton)
        }
    }
}
