/*
 * Carries one level's number, column and row counts, and cell digit string.
 */
package puzzle

data class Puzzle(
        val levelNumber: Int,
        val totalCol: Int,
        val totalRow: Int,
        val gridData: String
)
