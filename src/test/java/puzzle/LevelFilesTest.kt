/*
 * Reads each difficulty's level file and checks that it holds 100 levels, each of which fills its
 * grid, fits the screen and has a solution. solvable runs a backtracking search over the links
 * between facing numbered cells and keeps a per-cell count of how links cross each cell.
 */
package puzzle

import com.badlogic.gdx.utils.JsonReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Every level file parses as GameScreen reads it, fits the board and can be solved by the rule. */
class LevelFilesTest {

  /**
   * A possible link between numbered cells a and b, holding the empty cells in between.
   */
  private class Edge(val a: Int, val b: Int, val cells: List<Int>, val vertical: Boolean)

  private fun solvable(level: Puzzle): Boolean {
    val cols = level.totalCol
    val need = level.gridData.map { it - '0' }.toIntArray()
    val edges = ArrayList<Edge>()
    for (i in need.indices) {
      if (need[i] == 0) continue
      for (vertical in listOf(true, false)) {
        val cells = ArrayList<Int>()
        var j = i
        while (true) {
          // Steps down one row or right one cell; j % cols == 0 stops a horizontal scan at the end
          // of the row.
          j += if (vertical) cols else 1
          if (j >= need.size || (!vertical && j % cols == 0)) break
          if (need[j] != 0) { edges.add(Edge(i, j, cells, vertical)); break }
          cells.add(j)
        }
      }
    }
    /**
     * A vertical link cannot cross a cell whose value is negative, and a horizontal one cannot
     * cross a cell whose value is positive.
     */
    val crossing = IntArray(need.size) // +1 per vertical link over a cell, -1 per horizontal
    fun search(k: Int): Boolean {
      if (k == edges.size) return need.all { it == 0 }
      val e = edges[k]
      // Tries 0, 1 or 2 links; once some n fails, every larger n fails too, hence break. For
      // "3003" the only edge allows at most 2 links, so both 3s stay short and the level is
      // unsolvable.
      for (n in 0..2) {
        if (n > 0 && (need[e.a] < n || need[e.b] < n || e.cells.any { if (e.vertical) crossing[it] < 0 else crossing[it] > 0 })) break
        need[e.a] -= n; need[e.b] -= n
        e.cells.forEach { crossing[it] += if (e.vertical) n else -n }
        // Prunes the search: each end must already be satisfied or still have a later edge that
        // can finish it.
        val settled = listOf(e.a, e.b).all { d -> need[d] == 0 || edges.drop(k + 1).any { it.a == d || it.b == d } }
        if (settled && search(k + 1)) return true
        e.cells.forEach { crossing[it] -= if (e.vertical) n else -n }
        need[e.a] += n; need[e.b] += n
      }
      return false
    }
    return search(0)
  }

  @Test
  fun everyLevelParsesFitsAndIsSolvable() {
    for (difficulty in Difficulty.values()) {
      // Splitting on "}" and adding the brace back only works for flat level objects; the piece
      // after the last brace is dropped.
      val text = javaClass.getResource("/levels/${difficulty.fileName}.json")!!.readText().split("}")
      val levels = text.dropLast(1).map { JsonReader().parse("$it}") }
        .map { Puzzle(it.getInt("number"), it.getInt("width"), it.getInt("height"), it.getString("gridData")) }
      assertEquals(100, levels.size)
      levels.forEachIndexed { index, level ->
        assertEquals(level.totalCol * level.totalRow, level.gridData.length)
        // Each cell is 470 / cols wide; 7 columns and 8 rows give about 537, while 9 rows give
        // about 604 and fail.
        assertTrue("level ${index + 1} of $difficulty is too tall", 470f / level.totalCol * level.totalRow <= 600f)
        assertTrue("level ${index + 1} of $difficulty has no solution", solvable(level))
      }
    }
  }
}
