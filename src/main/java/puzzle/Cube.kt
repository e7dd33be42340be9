package puzzle

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Image

/**
 * One grid cell. It counts the links passing over it in each orientation, so a crossing link can be
 * refused, and holds the dot placed on it, if any.
 */
class Cube(private val row: Int, private val col: Int, region: TextureRegion) : Image(region) {

    private var dot: Dot? = null
    /**
     * These counts let a crossing check see which links already pass over this cell.
     */
    private var verticalLinks = 0
    private var horizontalLinks = 0

    fun getRow() = row

    fun getCol() = col

    /**
     * Centre in the parent's coordinates, where links start.
     */
    fun getCenterX() = x + width / 2

    fun getCenterY() = y + height / 2

    fun hasDot() = dot != null

    /**
     * Throws unless a dot has been set, so check hasDot first.
     */
    fun getDot(): Dot = dot!!

    fun setDot(dot: Dot) {
        this.dot = dot
    }

    fun getVerticalLinks() = verticalLinks

    fun setVerticalLinks(links: Int) {
        verticalLinks = links
    }

    fun getHorizontalLinks() = horizontalLinks

    fun setHorizontalLinks(links: Int) {
        horizontalLinks = links
    }
}
