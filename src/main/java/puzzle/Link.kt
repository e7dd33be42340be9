package puzzle

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image

/**
 * A link drawn from a dot's centre. Once placed it grows to its length, then tells its listener.
 */
class Link(region: TextureRegion, private val thickness: Float) : Image(region) {

    private var length = 0f
    private var linkListener: LinkListener? = null

    init {
        touchable = Touchable.disabled
        // Starts with zero length. placeAt grows it.
        setSize(0f, thickness)
        // The origin sits at the middle of the left end, so rotation pivots on the link's start.
        setOrigin(0f, thickness / 2)
    }

    /**
     * Must be set before placeAt, which reads it when the grow starts.
     */
    fun setLength(length: Float) {
        this.length = length
    }

    fun setLinkListener(linkListener: LinkListener) {
        this.linkListener = linkListener
    }

    /** Starts the link at the cube's centre, shifted by the offset, and lets it grow. */
    fun placeAt(cube: Cube, offsetX: Float = 0f, offsetY: Float = 0f) {
        // Centres the thickness on the cube's centre, e.g. thickness 8 starts 4 below it.
        setPosition(cube.getCenterX() + offsetX, cube.getCenterY() - thickness / 2 + offsetY)
        addAction(Actions.sequence(
            Actions.sizeTo(length, thickness, GROW_DURATION),
            Actions.run { linkListener?.onLinkAdded(this) }
        ))
    }

    companion object {
        private const val GROW_DURATION = 0.15f
    }
}
