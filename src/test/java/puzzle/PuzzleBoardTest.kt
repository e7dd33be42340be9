/*
 * Builds small hand-made boards on top of a running game screen, then drags and taps them to check
 * how links are laid, doubled, refused and removed and how each dot's state is scored. setUp opens
 * a BEGINNER level so that the game screen is live before each board is added to its stage.
 */
package puzzle

import app.game.LevelState
import app.game.MainGame
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import testing.GameHarness
import testing.GameHarness.drag
import testing.GameHarness.step
import testing.GameHarness.tap

class PuzzleBoardTest {

  private lateinit var game: MainGame

  @Before
  fun setUp() {
    game = GameHarness.start()
    LevelState.difficulty = Difficulty.BEGINNER
    LevelState.level = 5
    game.setScreen(game.gameScreen)
    game.step()
  }

  /** A board of the given rows (row 0 first), laid over the game screen's own. */
  private fun board(vararg rows: String): PuzzleBoard =
    PuzzleBoard(game.gameScreen, Puzzle(1, rows[0].length, rows.size, rows.joinToString(""))).also {
      // The new board sits on top of the screen's stage, so touches reach it through the same
      // stage that GameHarness drives.
      game.gameScreen.stage.addActor(it)
    }

  /**
   * Matches dots by their cube's row and col; first throws NoSuchElementException when no dot is
   * there.
   */
  private fun PuzzleBoard.dot(row: Int, col: Int) =
    children.filterIsInstance<Dot>().first { it.getCube().getRow() == row && it.getCube().getCol() == col }

  private fun PuzzleBoard.cube(row: Int, col: Int) =
    cubeGroup.children.filterIsInstance<Cube>().first { it.getRow() == row && it.getCol() == col }

  /**
   * Links are listed per direction and indexed by Direction.ordinal.
   */
  private fun Dot.linkCount(dir: Direction) = getLinks()[dir.ordinal].size

  @Test
  fun dragLaysSingleThenDoubleLinkAndRefusesAThird() {
    val board = board("3003")
    // Dragging from a dot onto the next cell lays one link to the facing dot; the other end then
    // has 1 of 3 and is LESS.
    game.drag(board.dot(0, 0), board.cube(0, 1))
    assertEquals(1, board.dot(0, 0).linkCount(Direction.RIGHT))
    assertEquals(1, board.dot(0, 3).linkCount(Direction.LEFT))
    assertEquals(DotState.LESS, board.dot(0, 3).getState())

    // This second drag, from the other end, doubles the link; the third drag, from the first dot,
    // would add a third link and is refused.
    game.drag(board.dot(0, 3), board.cube(0, 2))
    game.drag(board.dot(0, 0), board.cube(0, 1))
    assertEquals(2, board.dot(0, 0).linkCount(Direction.RIGHT))
    assertEquals(2, board.dot(0, 3).linkCount(Direction.LEFT))
    assertEquals(2, board.cube(0, 1).getHorizontalLinks())
  }

  @Test
  fun crossingLinkIsRefusedUntilTheFirstIsTappedAway() {
    val board = board("010", "202", "010")
    // Lays a vertical link through the centre cell; the row-0 dot holds it under TOP and the row-2
    // dot under BOTTOM.
    game.drag(board.dot(0, 1), board.cube(1, 1))
    assertEquals(1, board.dot(2, 1).linkCount(Direction.BOTTOM))

    // A horizontal link across the same cell is refused while the vertical one is there.
    game.drag(board.dot(1, 0), board.cube(1, 1))
    assertEquals(0, board.dot(1, 0).linkCount(Direction.RIGHT))

    // Tapping the crossed cell, followed by half a second of frames, removes the link over it from
    // both dots and from the cell.
    game.tap(board.cube(1, 1), 0.5f)
    assertEquals(0, board.dot(0, 1).linkCount(Direction.TOP))
    assertEquals(0, board.dot(2, 1).linkCount(Direction.BOTTOM))
    assertEquals(0, board.cube(1, 1).getVerticalLinks())

    game.drag(board.dot(1, 0), board.cube(1, 1))
    assertEquals(1, board.dot(1, 2).linkCount(Direction.LEFT))
  }

  @Test
  fun dragOverAFartherCellOrTowardsNoDotDoesNothing() {
    val board = board("2000", "0000")
    // Cube (0,2) is not next to the dot, and there is no dot below (0,0) to link to, so neither
    // drag lays anything.
    game.drag(board.dot(0, 0), board.cube(0, 2))
    game.drag(board.dot(0, 0), board.cube(1, 0))
    assertEquals(0, board.dot(0, 0).getLinks().sumOf { it.size })
  }

  @Test
  fun tooManyLinksMakeADotMore() {
    val board = board("1002")
    // Two drags lay a double link. The dot needing 1 then has 2 and is MORE, while the other has 2
    // of 2 and is EQUAL; with one dot over, the result dialog stays off the stage.
    game.drag(board.dot(0, 3), board.cube(0, 2))
    game.drag(board.dot(0, 3), board.cube(0, 2))
    assertEquals(DotState.MORE, board.dot(0, 0).getState())
    assertEquals(DotState.EQUAL, board.dot(0, 3).getState())
    assertTrue(!game.gameScreen.resultDialog.hasParent())
  }
}
