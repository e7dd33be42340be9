/*
 * Runs one puzzle level. On each show it reads the level file for the current difficulty and
 * builds a board for LevelState.level. It also creates the result, tutorial and confirmation
 * dialogs and the restart and back image buttons. LevelState is shared state: it selects the file,
 * the level and the header text, and finishing a level advances the saved progress for it.
 * tryFinishLevel locks the board and, after a short delay, shows the result dialog. While the
 * board is locked or any dialog is open, back input does nothing except play a sound. resize
 * rebuilds the top panel and board layout and re-shows any open dialog so it fits the new size.
 */
package app.screens

import com.badlogic.gdx.Gdx
import app.dialogs.ConfirmationDialog
import app.dialogs.ResultDialog
import app.dialogs.ToDoDialog
import app.game.LevelState
import app.game.MainGame
import app.game.SoundEffect
import app.ui.SizeClass
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.JsonReader
import puzzle.Difficulty
import puzzle.PuzzleBoard
import puzzle.Puzzle

class GameScreen(main: MainGame, hasTopPanel: Boolean) : BaseScreen(main, hasTopPanel) {
    private lateinit var board: PuzzleBoard
    lateinit var resultDialog: ResultDialog

    private lateinit var todoDialog: ToDoDialog
    private lateinit var confirmationDialog: ConfirmationDialog

    private lateinit var restart: ImageButton
    private lateinit var backButton: ImageButton

    private val levels = mutableListOf<Puzzle>()


    /**
     * Progress only advances when the finished level is the furthest one unlocked: with saved
     * progress 3, finishing level 3 stores 4, while replaying level 1 leaves it at 4.
     */
    private fun finishLevel(gameScreen: GameScreen) {
        gameScreen.getGame().playSound(SoundEffect.LEVEL_UP)
        gameScreen.getGame().showOverlay(true, SizeClass.SMALL)

        gameScreen.resultDialog.show(gameScreen.stage)
        gameScreen.setButtonsVisible(false)
        if (gameScreen.getGame().prefs.getLevelProgress(LevelState.difficulty) == LevelState.level) {
            gameScreen.getGame().prefs.setLevelProgress(LevelState.difficulty, LevelState.level + 1)
        }
        gameScreen.getGame().logLevelFinished(LevelState.difficulty, LevelState.level)
    }

    /**
     * If a dialog is already attached, the call is ignored, so repeated calls while the result is
     * pending do not queue extra finish actions.
     */
    fun tryFinishLevel() {
        if (todoDialog.hasParent() || resultDialog.hasParent() || confirmationDialog.hasParent()) {
            return
        }
        // Disabling touch stops further moves during the half-second delay, and onBack treats this
        // locked state as a signal to ignore back input.
        board.setTouchable(Touchable.disabled)
        stage.addAction(Actions.delay(0.5f, Actions.run {
            finishLevel(this)
        }))
    }

    fun setButtonsVisible(visible: Boolean) {
        topPanel.isVisible = visible
        container.isVisible = visible
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        // The top panel from the base class is cleared here, and the base text back button is
        // replaced by the restart and back image buttons. This requires hasTopPanel to be true.
        topPanel.clear()
        topPanel.add(headerLabel).width(280f)
        topPanel.add(restart).width(70f).height(70f)
        topPanel.add(backButton).width(70f).height(70f)

        container.clear()
        container.add(board)
        root.add(container).height(600f)
        root.padBottom(100f)

        // Dialogs are shown again when already attached so that they are positioned for the new
        // stage size.
        if (resultDialog.hasParent()) {
            resultDialog.show(stage)
        }
        if (todoDialog.hasParent()) {
            todoDialog.show(stage)
        }
        if (confirmationDialog.hasParent()) {
            confirmationDialog.show(stage)
        }
    }

    override fun onBack() {
        // While any dialog is open, or a solved board waits for its result, back only plays a sound.
        if (confirmationDialog.hasParent() || todoDialog.hasParent() || resultDialog.hasParent() || board.touchable == Touchable.disabled) {
            getGame().playSound(SoundEffect.SELECT)
            return
        }
        // Hides the top panel and board while the confirmation dialog is shown over an overlay.
        setButtonsVisible(false)
        getGame().showOverlay(true, SizeClass.SMALL)
        confirmationDialog.show(stage)
        getGame().playSound(SoundEffect.SELECT)
    }

    override fun show() {
        super.show()
        val json = JsonReader()
        // The file is split on every closing brace, and each piece gets its brace put back before
        // parsing. For example, "{a}{b}" splits into "{a", "{b" and "", and the loop parses the
        // first two. This only works while no level object contains a nested closing brace.
        val dataString =
            Gdx.files.internal("levels/${LevelState.difficulty.fileName}.json").readString().split("}")
        levels.clear()
        for (i in 0..dataString.size - 2) {
            val data = json.parse("${dataString[i]}}")
            levels.add(Puzzle(
                data.getInt("number"),
                data.getInt("width"),
                data.getInt("height"),
                data.getString("gridData"),
            ))
        }
        // Levels are zero-based internally, so level 0 is shown as 1 in the header.
        headerLabel.setText("${LevelState.difficulty.name} - ${LevelState.level + 1}")
        // The level is indexed by list position, not by the parsed number field, so the file order
        // must match level numbering.
        board = PuzzleBoard(this, levels[LevelState.level])

        resultDialog = ResultDialog(getGame())
        todoDialog = ToDoDialog(getGame())
        confirmationDialog = ConfirmationDialog(getGame())


        restart = ImageButton(getGame().assets.skin, "restart").apply {
            image.setColor(Color.BLACK)
            imageCell.pad(-5f)
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    // Restarting sets the game's gameScreen again; the board is rebuilt only
                    // because show creates a new one from LevelState.
                    getGame().setScreen(getGame().gameScreen)
                    getGame().playSound(SoundEffect.SELECT)
                    super.clicked(event, x, y)
                }
            })
        }

        backButton = ImageButton(getGame().assets.skin, "back").apply {
            image.setColor(Color.BLACK)
            imageCell.pad(-5f)
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    onBack()
                    super.clicked(event, x, y)
                }
            })
        }

        // Only the first and third beginner levels open the tutorial dialog; its content is chosen
        // by the level index.
        if (LevelState.difficulty == Difficulty.BEGINNER && (LevelState.level == 0 || LevelState.level == 2)) {
            todoDialog.setContent(LevelState.level)
            todoDialog.show(stage)
            setButtonsVisible(false)
        }
        getGame().setBannerVisible(true)

        getGame().logLevelStarted(LevelState.difficulty, LevelState.level)
    }
}
