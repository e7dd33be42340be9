/*
 * Builds a square-cell grid from a Puzzle and places a numbered Dot on each cell whose digit is
 * nonzero. Touching a dot selects it and locks input. Dragging onto an orthogonally adjacent cell
 * searches that way for the nearest dot and, if the path is open and the dot has room, adds a
 * Link, allowing a second parallel one. Each link raises a crossing count on every cell strictly
 * between its ends, and touching such a cell removes one link per axis over it and lowers the
 * counts. After link changes the level is finished once every dot reports DotState.EQUAL.
 */
package puzzle

import app.game.LevelState
import app.screens.GameScreen
import puzzle.Direction.*
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.GdxRuntimeException
import kotlin.math.abs

class PuzzleBoard(val gameScreen: GameScreen, puzzle: Puzzle) : Group() {

    /**
     * Read by connectTo, getDirectionTo and createLink, so it must be set first, either by
     * touching a dot or by selectAndConnect; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var selectedDot: Dot

    /**
     * Holds the cubes and every link. Dots are added to the board itself after this group, so they
     * draw above it and Group.hit, which tests later children first, returns a dot before the cube
     * under it.
     */
    val cubeGroup = Group()

    private val cubes = ArrayList<Cube>()
    private val dots = ArrayList<Dot>()

    /**
     * True from the moment a link is created until its LinkListener fires; while set, touchDown
     * rejects new touches.
     */
    private var animating = false
    private var inputLocked = false

    private var linkOffset = 10f
    private val padding = 10f

    private val rows = puzzle.totalRow
    private val cols = puzzle.totalCol
    /**
     * Cells are square, and the board width stays fixed at 470 units (480 minus padding): with 5
     * columns each cell is 94, and the height is 94 times the row count.
     */
    private val cellSize = (480f - padding) / cols

    init {

        // Perpendicular shift given to each link of a doubled pair. It uses the same 0.15 factor
        // createLink passes to Link; at cellSize 94 it is 14.1.
        linkOffset = 0.15f * cellSize

        setSize(480f - padding, cellSize * rows)
        touchable = Touchable.childrenOnly

        cubeGroup.setSize(width, height)
        cubeGroup.touchable = Touchable.childrenOnly
        addActor(cubeGroup)

        cubes.clear()


        // Font scale follows cell size: it equals 1 at cellSize 70 and 94 / 70 ≈ 1.34 at cellSize
        // 94.
        gameScreen.getGame().assets.skin.getFont("large-font-black").data.setScale(cellSize / 70)

        createCubes(rows, cols, TextureRegion(gameScreen.getGame().assets.cubeTexture))

        val numbers = ArrayList<Int>()
        // Each character is parsed as one digit, so any non-digit character makes parseInt throw
        // NumberFormatException.
        puzzle.gridData.forEach { numbers.add(Integer.parseInt(it.toString())) }

        // Digits map to cubes in creation order, index row * cols + col starting from row 0, so
        // gridData needs no more characters than rows * cols.
        var dotPosition = 0;
        numbers.forEach {
            if (it != 0) {
                val dot = Dot(cellSize, it, gameScreen.getGame(), cubes[dotPosition])
                dot.setPosition(cubes[dotPosition].getCenterX(), cubes[dotPosition].getCenterY(), Align.center)
                dots.add(dot);
                addActor(dot);
            }
            dotPosition++
        }

        addListener(object : InputListener() {

            override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                // If menu is shown or dots animating or input locked then input event is not accepted
                if (isInputLocked() || animating || gameScreen.resultDialog.hasParent()) {
                    // Returning false refuses this touch, so no drag or up events for it reach the
                    // listener.
                    return false
                }

                // Lock input
                val actor = hit(x, y, true)
                if (actor is Dot) {
                    setInputLocked(true)
                    selectedDot = actor
                }

                // Remove links passing over the cube when it is hit
                if (actor is Cube) {
                    removeLinksOver(actor)
                }

                // Accepting the touch makes Scene2D send the following touchDragged and touchUp
                // events for this pointer to the listener.
                return true
            }

            override fun touchDragged(event: InputEvent, x: Float, y: Float, pointer: Int) {
                // Dragging only has an effect after a dot was touched
                if (!isInputLocked()) {
                    return
                }

                // Connect the selected dot towards the cube under the pointer
                val actor = cubeGroup.hit(x, y, true)
                if (actor is Cube) {
                    connectTo(actor)
                }

                super.touchDragged(event, x, y, pointer)
            }

            override fun touchUp(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int) {
                // Clears the lock even when connectTo has not, ending the drag for the next touch.
                setInputLocked(false)
                super.touchUp(event, x, y, pointer, button)
            }
        })

        touchable = Touchable.childrenOnly

        // On this level the first dot gets two links to its right neighbour at start, its colour
        // changing at once.
        if(LevelState.level == 2 && LevelState.difficulty == Difficulty.BEGINNER){
            selectAndConnect(dots[0].getCube(), getCubeToRight(dots[0].getCube()))
            selectAndConnect(dots[0].getCube(), getCubeToRight(dots[0].getCube()))
        }
    }

    // Updates how many links pass over each cube lying between the two cubes
    private fun shiftNeighborCounts(cube1: Cube, cube2: Cube, direction: Direction, increase: Boolean) {
        when (direction) {
            TOP -> for (row in cube1.getRow() + 1 until cube2.getRow()) {
                val neighborCube = cubes[row * cols + cube1.getCol()]
                neighborCube.setVerticalLinks(
                        if (increase)
                            neighborCube.getVerticalLinks() + 1
                        else
                            neighborCube.getVerticalLinks() - 1
                )
            }
            RIGHT -> for (col in cube1.getCol() + 1 until cube2.getCol()) {
                val neighborCube = cubes[cube1.getRow() * cols + col]
                neighborCube.setHorizontalLinks(
                        if (increase)
                            neighborCube.getHorizontalLinks() + 1
                        else
                            neighborCube.getHorizontalLinks() - 1
                )
            }
            BOTTOM -> for (row in cube1.getRow() - 1 downTo cube2.getRow() + 1) {
                val neighborCube = cubes[row * cols + cube1.getCol()]
                neighborCube.setVerticalLinks(
                        if (increase)
                            neighborCube.getVerticalLinks() + 1
                        else
                            neighborCube.getVerticalLinks() - 1
                )
            }
            LEFT -> for (col in cube1.getCol() - 1 downTo cube2.getCol() + 1) {
                val neighborCube = cubes[cube1.getRow() * cols + col]
                neighborCube.setHorizontalLinks(
                        if (increase)
                            neighborCube.getHorizontalLinks() + 1
                        else
                            neighborCube.getHorizontalLinks() - 1
                )
            }
            NONE -> {}
        }
    }

    /**
     * Cube (i, j) goes to x = j * cellSize and y = i * cellSize, so row 0 is the bottom row and
     * higher rows lie higher on screen; cubes start fully transparent.
     */
    private fun createCubes(rows: Int, cols: Int, cubeStyle: TextureRegion) {
        for (i in 0..(rows - 1)) {
            for (j in 0..(cols - 1)) {
                cubeGroup.addActor(
                        Cube(i, j, cubeStyle).let {
                            cubes.add(it)
                            it.color.a = 0f
                            it.setSize(cellSize, cellSize)
                            it.setOrigin(Align.center)
                            it.setPosition(j * cellSize, i * cellSize)
                            it.scaleBy(.0075f)
                            it
                        }
                )
            }
        }
    }

    /**
     * Target must be one step from the selected dot. The link, though, runs to the nearest dot in
     * that direction, and only if no perpendicular link crosses the way and hasMaxLinks allows
     * another link on that side.
     */
    fun connectTo(target: Cube, animate: Boolean = true) {

        val dir = getDirectionTo(target)

        if (dir == NONE) {
            return
        }

        val result = findNeighbor(selectedDot.getCube(), dir, true)

        if (!result.first) {
            return
        }

        val cubeAtDirection = result.second

        // With the link limit reached nothing changes, and the input lock stays set.
        if (!selectedDot.hasMaxLinks(dir)) {

            // A first link is centred on the line between the dots; the else branch handles a
            // second, parallel link.
            if (selectedDot.getLinks().get(dir.ordinal).isEmpty()) {
                animating = true
                val connection = createLink(cubeAtDirection, dir, object : LinkListener {
                    override fun onLinkAdded(link: Link) {
                        // Registers the same link on the far dot under the opposite direction, so
                        // both ends hold it. Then it clears the animating flag and checks for a
                        // win.
                        result.second.getDot().addLink(
                                getOpposite(dir),
                                link,
                                animate
                        )
                        animating = false

                        checkWin()
                    }
                })
                // Starts at the selected cube; createLink sized it to the distance between the two
                // cube centres.
                connection.placeAt(selectedDot.getCube())
                cubeGroup.addActor(connection)
                selectedDot.addLink(dir, connection, animate)
            } else {
                if (isHorizontal(dir)) {
                    // Horizontal pairs split vertically: the existing link moves up by linkOffset
                    // and the new one sits linkOffset below, e.g. 28.2 apart at cellSize 94.
                    // Vertical pairs shift the first link left and place the new one right.
                    selectedDot.getLinks()[dir.ordinal].first().addAction(Actions.moveBy(0f, linkOffset, 0.1f))
                } else {
                    selectedDot.getLinks()[dir.ordinal].first().addAction(Actions.moveBy(-linkOffset, 0f, 0.1f))
                }
                animating = true
                val connection = createLink(cubeAtDirection, dir, object : LinkListener {
                    override fun onLinkAdded(link: Link) {
                        result.second.getDot().addLink(
                                getOpposite(dir),
                                link,
                                animate
                        )
                        animating = false
                        checkWin()
                    }
                })
                connection.placeAt(selectedDot.getCube(), if (isHorizontal(dir)) 0f else linkOffset, if (isHorizontal(dir)) -linkOffset else 0f)
                cubeGroup.addActor(connection)
                selectedDot.addLink(dir, connection, animate)
            }
            // Unlocking after a link is added means one drag adds at most one link; another needs
            // a new touch on a dot.
            inputLocked = false
            // Marks the cells strictly between the two dots as crossed, which later blocks
            // perpendicular links in findNeighbor.
            shiftNeighborCounts(selectedDot.getCube(), cubeAtDirection, dir, true)

        }

    }

    // Removes the horizontal link between the dots found on either side of a cube
    private fun removeHorizontalLink(cube1: Pair<Boolean, Cube>, cube2: Pair<Boolean, Cube>) {

        if (cube1.first && cube2.first) {

            // Requires the right-hand dot (cube1) to have a LEFT link and the left-hand dot
            // (cube2) a RIGHT link. Only then is one link popped from each and the counts between
            // them lowered.
            if (cube1.second.getDot().getLinks()[LEFT.ordinal].isNotEmpty() && cube2.second.getDot().getLinks()[RIGHT.ordinal].isNotEmpty()) {
                cube1.second.getDot().popLink(LEFT).remove()
                cube2.second.getDot().popLink(RIGHT).remove()
                shiftNeighborCounts(cube1.second, cube2.second, LEFT, false)

                if (cube1.second.getDot().getLinks()[LEFT.ordinal].isNotEmpty()) {
                    // Moves the link still reported by peekLink down by linkOffset, the reverse of
                    // the upward shift connectTo gives a horizontal link when a second one is
                    // added.
                    cube1.second.getDot().peekLink(LEFT).addAction(Actions.moveBy(0f, -linkOffset, 0.1f))
                }
            }

        }
    }

    // Removes the vertical link between the dots found above and below a cube
    private fun removeVerticalLink(cube1: Pair<Boolean, Cube>, cube2: Pair<Boolean, Cube>) {
        if (cube1.first && cube2.first) {

            // cube1 is the dot below and holds TOP links; cube2 is above and holds BOTTOM links.
            if (cube1.second.getDot().getLinks()[TOP.ordinal].isNotEmpty() && cube2.second.getDot().getLinks()[BOTTOM.ordinal].isNotEmpty()) {
                cube1.second.getDot().popLink(TOP).remove()
                cube2.second.getDot().popLink(BOTTOM).remove()
                shiftNeighborCounts(cube1.second, cube2.second, TOP, false)

                if (cube1.second.getDot().getLinks()[TOP.ordinal].isNotEmpty()) {
                    // Reverses the leftward shift connectTo applies to a vertical link when its
                    // pair is added.
                    cube1.second.getDot().peekLink(TOP).addAction(Actions.moveBy(linkOffset, 0f, 0.1f))
                }
            }
        }
    }

    /**
     * Scans cell by cell from source and returns (true, cube) at the first cell holding a dot.
     * Otherwise it returns false with cubes[0], whose cube callers read only when the flag is
     * true. The source cell itself is never tested.
     */
    private fun findNeighbor(source: Cube, direction: Direction, stopAtCrossing: Boolean): Pair<Boolean, Cube> {

        when (direction) {
            // TOP scans increasing rows because row 0 is at the bottom.
            TOP -> for (row in (source.getRow() + 1)..(rows - 1)) {

                // A cube crossed by a perpendicular link stops the search when stopAtCrossing is
                // true.
                if (stopAtCrossing && cubes[row * cols + source.getCol()].getHorizontalLinks() > 0) {
                    // The crossing test comes before the dot test, so a crossed cell stops the
                    // scan even if it holds a dot.
                    return Pair(false, cubes[0])
                }

                if (cubes[row * cols + source.getCol()].hasDot()) {
                    return Pair(true, cubes[row * cols + source.getCol()])
                }
            }
            RIGHT -> for (col in (source.getCol() + 1)..(cols - 1)) {

                if (stopAtCrossing && cubes[source.getRow() * cols + col].getVerticalLinks() > 0) {
                    return Pair(false, cubes[0])
                }

                if (cubes[source.getRow() * cols + col].hasDot()) {
                    return Pair(true, cubes[source.getRow() * cols + col])
                }
            }
            BOTTOM -> for (row in (source.getRow() - 1) downTo 0) {

                if (stopAtCrossing && cubes[row * cols + source.getCol()].getHorizontalLinks() > 0) {
                    return Pair(false, cubes[0])
                }

                if (cubes[row * cols + source.getCol()].hasDot()) {
                    return Pair(true, cubes[row * cols + source.getCol()])
                }
            }
            LEFT -> for (col in (source.getCol() - 1) downTo 0) {

                if (stopAtCrossing && cubes[source.getRow() * cols + col].getVerticalLinks() > 0) {
                    return Pair(false, cubes[0])
                }

                if (cubes[source.getRow() * cols + col].hasDot()) {
                    return Pair(true, cubes[source.getRow() * cols + col])
                }
            }
            // Callers reach this only through getDirectionTo, which already filters NONE, or with
            // fixed directions.
            NONE -> throw GdxRuntimeException("No Adjacent cube can be found for Dir.NONE direction.")
        }
        return Pair(false, cubes[0])
    }

    /**
     * Returns the next index in row-major order, which is the right-hand cell unless the cube is
     * in the last column.
     */
    private fun getCubeToRight(cube: Cube): Cube {
        return cubes[cube.getRow() * cols + cube.getCol() + 1]
    }

    private fun createLink(cube: Cube, direction: Direction, linkListener: LinkListener): Link {
        val connection = Link(gameScreen.getGame().assets.skin.atlas.findRegion("connection_white"), cellSize * 0.15f)
        connection.setLength(Vector2.dst(selectedDot.getCube().getCenterX(), selectedDot.getCube().getCenterY(), cube.getCenterX(), cube.getCenterY()))
        connection.setRotation(direction.getAngle())
        connection.setColor(gameScreen.getGame().assets.tintColor)
        connection.setLinkListener(linkListener)
        return connection
    }

    /**
     * Only orthogonal neighbours count: selected (2,3) and target (3,3) give TOP, (2,2) gives
     * LEFT, and a diagonal or farther cube gives NONE.
     */
    private fun getDirectionTo(target: Cube): Direction {

        if (selectedDot.getCube() == target) return NONE

        return when {
            selectedDot.getCube().getCol() == target.getCol() && abs(selectedDot.getCube().getRow() - target.getRow()) == 1 ->
                if (selectedDot.getCube().getRow() < target.getRow()) TOP else BOTTOM

            selectedDot.getCube().getRow() == target.getRow() && abs(selectedDot.getCube().getCol() - target.getCol()) == 1 ->
                if (selectedDot.getCube().getCol() < target.getCol()) RIGHT else LEFT

            else -> NONE
        }

    }

    private fun isHorizontal(dir: Direction): Boolean {
        return dir == LEFT || dir == RIGHT
    }

    /**
     * Selects without setting the input lock, and connects without animation.
     */
    private fun selectAndConnect(startCube: Cube, endCube: Cube) {
        selectedDot = startCube.getDot()
        connectTo(endCube, false)
    }

    fun getOpposite(dir: Direction): Direction {
        return when (dir) {
            TOP -> BOTTOM
            BOTTOM -> TOP
            RIGHT -> LEFT
            LEFT -> RIGHT
            NONE -> NONE
        }
    }

    /**
     * Searches with stopAtCrossing false, so the dots on each side are found even across other
     * links. It removes one link per axis, then checks for a win.
     */
    fun removeLinksOver(cube: Cube) {
        removeHorizontalLink(findNeighbor(cube, RIGHT, false),
                findNeighbor(cube, LEFT, false)
        )

        removeVerticalLink(
                findNeighbor(cube, BOTTOM, false),
                findNeighbor(cube, TOP, false)
        )

        checkWin()
    }

    /**
     * Every touchDown on a cube calls this, and so does each added link. With no dots at all, 0
     * equals 0 and the level is finished.
     */
    fun checkWin() {
        val doneDots = ArrayList<Dot>()
        dots.forEach { if (it.getState() == DotState.EQUAL) doneDots.add(it) }
        if (doneDots.size == dots.size)
            gameScreen.tryFinishLevel()
    }

    fun isInputLocked(): Boolean {
        return inputLocked
    }

    /**
     * touchDown sets the lock on a dot; connectTo and touchUp clear it.
     */
    fun setInputLocked(inputLocked: Boolean) {
        this.inputLocked = inputLocked
    }

}
