/*
 * Paints a two-colour gradient by writing packed colours directly into a white sprite's corner
 * vertices.
 */
package ui.particles

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.TextureRegion

class GradientBackground internal constructor(
    whiteRegion: TextureRegion
) : Sprite(whiteRegion) {

    fun setGradient(start: Color, end: Color, swap: Boolean) {
        val fs = vertices

        val startBits = start.toFloatBits()
        val endBits = end.toFloatBits()

        // Slots 2, 7, 12 and 17 hold the four corner colours: unswapped puts start on top and end
        // below, swapped puts start left and end right.
        fs[2] = if (swap) startBits else endBits
        fs[7] = startBits
        fs[12] = if (swap) endBits else startBits
        fs[17] = endBits
    }
}
