/*
 * Base for the game's modal dialogs: builds an untitled, fixed-position skin dialog with the
 * shared nine-patch frame, starting fully transparent, and resolves DialogText keys to strings.
 */
package app.dialogs

import app.game.DialogText
import app.game.MainGame
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable

abstract class BaseDialog(val mainGame: MainGame): Dialog("", mainGame.assets.skin) {

    init {
        background = NinePatchDrawable(mainGame.assets.skin.atlas.createPatch("button"))
        isMovable = false
        color.a = 0.0f
    }

    fun getText(sc: DialogText): String {
        return sc.text
    }
}
