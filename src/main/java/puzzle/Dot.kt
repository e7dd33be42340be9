package puzzle

import app.game.MainGame
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.utils.Align

/**
 * An island with its number. It keeps its links per direction, and its colour shows its state:
 * the dot colour while links are missing, green when they match, red when there are too many.
 */
class Dot(cellSize: Float, private val number: Int, private val game: MainGame, private val cube: Cube) : Group() {

    /**
     * One list per direction, indexed by ordinal, NONE included.
     */
    private val links = Direction.values().map { ArrayList<Link>() }
    private val circle = Image(game.assets.dotTexture)

    init {
        // The dot registers itself on its cube, so the cube can return it through getDot.
        cube.setDot(this)
        // The dot takes 80% of the cell, e.g. 50 on a cell of 62.5.
        setSize(cellSize * 0.8f, cellSize * 0.8f)
        circle.setSize(width, height)
        circle.touchable = Touchable.disabled
        addActor(circle)
        val label = Label(number.toString(), Label.LabelStyle(game.assets.skin.getFont("large-font-black"), Color.BLACK))
        label.setSize(width, height)
        label.setAlignment(Align.center)
        label.touchable = Touchable.disabled
        addActor(label)
        // Starts without animation, in the colour for zero links.
        updateColor(false)
    }

    fun getCube() = cube

    fun getLinks(): List<ArrayList<Link>> = links

    /**
     * At most two links per direction. Callers check this before adding.
     */
    fun hasMaxLinks(dir: Direction) = links[dir.ordinal].size >= MAX_LINKS

    /** With animate false, as for the links a level starts with, the colour changes at once. */
    fun addLink(dir: Direction, link: Link, animate: Boolean) {
        links[dir.ordinal].add(link)
        updateColor(animate)
    }

    fun popLink(dir: Direction): Link {
        // Removes the newest link in that direction. Throws when the direction has none.
        val link = links[dir.ordinal].removeAt(links[dir.ordinal].size - 1)
        updateColor(true)
        return link
    }

    fun peekLink(dir: Direction): Link = links[dir.ordinal].last()

    fun getState(): DotState {
        // Counts links in every direction, e.g. number 3 with 2 + 1 links is EQUAL and with 2 + 2
        // is MORE.
        val count = links.sumOf { it.size }
        return when {
            count < number -> DotState.LESS
            count == number -> DotState.EQUAL
            else -> DotState.MORE
        }
    }

    private fun updateColor(animate: Boolean) {
        val color = when (getState()) {
            DotState.LESS -> game.assets.highlightColor
            DotState.EQUAL -> game.assets.greenColor
            DotState.MORE -> game.assets.redColor
        }
        // Clearing first stops a running fade from overriding the new colour.
        circle.clearActions()
        if (animate) circle.addAction(Actions.color(color, 0.2f)) else circle.color = color
    }

    companion object {
        private const val MAX_LINKS = 2
    }
}
