/*
 * Holds the current level number and difficulty as process-wide shared state.
 */
package app.game

import puzzle.Difficulty

abstract class LevelState {
  companion object {
    var level: Int = 0
    var difficulty = Difficulty.BEGINNER
  }
}
