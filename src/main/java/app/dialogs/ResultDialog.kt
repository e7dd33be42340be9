/*
 * End-of-level dialog. Below level 99 it shows one of nine randomly chosen titles and a button
 * that advances to the next level. At level 99 it shows a final text and a button that goes to the
 * mode screen instead. The other button always returns to the game screen. The title and button
 * text are chosen once, when the dialog is constructed, from the level at that moment.
 */
package app.dialogs

import app.ui.SizeClass
import app.game.DialogText
import app.game.LevelState
import app.game.MainGame
import app.game.SoundEffect
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align

class ResultDialog(main: MainGame) : BaseDialog(main) {

    private val titleKeys = listOf(
        DialogText.RESULT_DIALOG_TITLE_1,
        DialogText.RESULT_DIALOG_TITLE_2,
        DialogText.RESULT_DIALOG_TITLE_3,
        DialogText.RESULT_DIALOG_TITLE_4,
        DialogText.RESULT_DIALOG_TITLE_5,
        DialogText.RESULT_DIALOG_TITLE_6,
        DialogText.RESULT_DIALOG_TITLE_7,
        DialogText.RESULT_DIALOG_TITLE_8,
        DialogText.RESULT_DIALOG_TITLE_9,
    )

    init {
        contentTable.defaults().pad(20f, 0f, 30f, 0f)

        val text = if (LevelState.level < 99) {
            // MathUtils.random(n) includes n, so random(8) picks an index from 0 to 8 and every
            // one of the nine keys can appear.
            titleKeys[MathUtils.random(titleKeys.size - 1)]
        } else {
            DialogText.RESULT_DIALOG_TEXT_2
        }

        val label = Label(getText(text), mainGame.assets.skin, "medium")
        label.setAlignment(Align.center)
        label.color = Color.BLACK

        contentTable.add(label).width(440.0f)

        buttonTable.defaults().pad(15f)

        var button = TextButton(
            getText(DialogText.RESULT_DIALOG_2ND_BUTTON),
            mainGame.assets.skin
        )
        setObject(button, false)
        buttonTable.add(button).height(70f)

        val text2 = if (LevelState.level < 99) {
            DialogText.RESULT_DIALOG_1ST_BUTTON_1
        } else {
            DialogText.RESULT_DIALOG_1ST_BUTTON_2
        }

        button = TextButton(getText(text2), mainGame.assets.skin)
        setObject(button, true)
        buttonTable.add(button).height(70f)
    }

    override fun result(`object`: Any?) {
        mainGame.showOverlay(false, SizeClass.SMALL)

        if (`object` as Boolean) {
            // Completion is reported before the level is raised: finishing level 98 reports 98,
            // then moves to 99, whose next result dialog shows the final text.
            mainGame.onLevelCompleted()
            if (LevelState.level < 99) {
                LevelState.level++
                mainGame.setScreen(mainGame.gameScreen)
            } else {
                mainGame.setScreen(mainGame.modeScreen)
            }
        } else {
            mainGame.setScreen(mainGame.gameScreen)
            // cancel() skips the automatic hide that libGDX runs after result.
            cancel()
        }

        mainGame.playSound(SoundEffect.SELECT)
    }
}
