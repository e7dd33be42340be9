/*
 * A scene2d image that a libGDX pool can reuse: it scales about its centre, and starts and is
 * reset at scale 0 with no position, rotation or actions.
 */
package ui.particles

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.Pool

internal class ResettableImage(region: TextureRegion) : Image(region), Pool.Poolable {
    init {
        setOrigin(Align.center)
        setScale(0f)
    }

    override fun reset() {
        setScale(0f)
        setPosition(0f, 0f)
        setRotation(0f)
        clearActions()
    }
}
