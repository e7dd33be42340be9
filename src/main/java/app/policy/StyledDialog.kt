package app.policy

import framework.BaseGame
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable

/**
 * Base class for styled dialogs with a dimmed stage background.
 */
abstract class StyledDialog(
    val main: BaseGame,
    skin: Skin,
    title: String = ""
) : Dialog(title, skin) {

    private val padding: Float = 10f
    @JvmField var minWidth: Float = 75f
    @JvmField var maxWidth: Float = 150f

    init {
        isMovable = false

        // Start fully transparent
        color.a = 0f

        applyBackground()
    }

    private fun applyBackground() {
        // Set semi-transparent black background
        if (style.stageBackground != null) return
        val newbg = Sprite(main.theme.whiteRegion)
        // Black at 0.7 alpha dims the stage behind the dialog.
        newbg.setColor(Color(0f, 0f, 0f, 0.7f))
        style.stageBackground = SpriteDrawable(newbg)
    }

    /**
     * Called for a call-to-action button; does nothing by default.
     */
    open fun callToAction(button: Button, index: Int = 0) {
        // To be overridden by subclasses
    }
}
