/*
 * Shows a dialog whose body is rebuilt page by page by setContent, with one button below that
 * plays a select sound when pressed. All text comes from getText with DialogText keys. Removing
 * the dialog turns the game screen's buttons back on.
 */
package app.dialogs

import app.game.DialogText
import app.game.MainGame
import app.game.SoundEffect
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align

class ToDoDialog(main: MainGame) : BaseDialog(main){
    init{
        contentTable.defaults().pad(20f, 0f,30f,0f)
        buttonTable.defaults().pad(10f)
        // The button is registered with result false, but result ignores the value and only plays
        // a sound.
        setObject(TextButton(getText(DialogText.TO_DO_DIALOG_BUTTON), main.assets.skin).also{
            this.buttonTable.add(it).height(70f)
        }, false)
    }

    fun setContent(page: Int){
        // Clearing first means each call replaces the labels instead of stacking them; a page
        // other than 0 or 2, such as 1, leaves the body empty.
        contentTable.clear()

        when(page){
            0 ->{
                // Each label wraps inside a 440-wide cell, and row() puts the next label beneath
                // it.
                this.contentTable.add(Label(getText(DialogText.TO_DO_DIALOG_TEXT_1), mainGame.assets.skin, "medium").also{
                    it.setAlignment(Align.center)
                    it.color = Color.BLACK
                    it.setWrap(true)
                }).width(440f).row()

                this.contentTable.add(Label(getText(DialogText.TO_DO_DIALOG_TEXT_2), mainGame.assets.skin, "medium").also{
                    it.setAlignment(Align.center)
                    it.setWrap(true)
                    it.color = Color.BLACK
                }).width(440f).row()

                contentTable.add(Label(getText(DialogText.TO_DO_DIALOG_TEXT_3), mainGame.assets.skin, "medium").also{
                    it.setAlignment(Align.center)
                    it.setWrap(true)
                    it.color = Color.BLACK
                }).width(440f)
            }

            2 ->{
                this.contentTable.add(Label(getText(DialogText.TO_DO_DIALOG_TEXT_4), mainGame.assets.skin, "medium").also{
                    it.setAlignment(Align.center)
                    it.color = Color.BLACK
                    it.setWrap(true)
                }).width(440f).row()
            }
        }
    }

    override fun result(`object`: Any?) {
        mainGame.playSound(SoundEffect.SELECT)
    }

    override fun remove(): Boolean {
        // The buttons are restored before super.remove(), so they come back whatever remove() then
        // returns.
        mainGame.gameScreen.setButtonsVisible(true)
        return super.remove()
    }
}
