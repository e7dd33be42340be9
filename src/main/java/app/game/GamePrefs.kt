/*
 * Stores level progress for each difficulty and three appearance indexes. Values are held in
 * memory, and every change is written to preferences and flushed at once.
 */
package app.game

import framework.BasePrefs
import puzzle.Difficulty

class GamePrefs : BasePrefs() {

  /**
   * Has one slot per Difficulty, indexed by ordinal and saved as "level<ordinal>", so reordering
   * the enum would remap saved progress.
   */
  private val levelProgress = IntArray(Difficulty.values().size)
  var ambience = 0
    set(value) {
      preferences.putInteger("ambience", value)
      preferences.flush()
      field = value
    }
  var linkColor = 0
    set(value) {
      preferences.putInteger("linkColor", value)
      preferences.flush()
      field = value
    }
  var dotColor = 0
    set(value) {
      preferences.putInteger("dotColor", value)
      preferences.flush()
      field = value
    }

  init {
    for (i in Difficulty.values().indices) {
      levelProgress[i] = preferences.getInteger("level$i", 0)
    }
    // These assignments go through the setters, so loading writes each value back and flushes it.
    // The colour indexes default to 3.
    ambience = preferences.getInteger("ambience", 0)
    linkColor = preferences.getInteger("linkColor", 3)
    dotColor = preferences.getInteger("dotColor", 3)
  }

  fun getLevelProgress(variant: Difficulty): Int {
    return levelProgress[variant.ordinal]
  }

  fun setLevelProgress(variant: Difficulty, value: Int) {
    levelProgress[variant.ordinal] = value
    preferences.putInteger("level${variant.ordinal}", value)
    preferences.flush()
  }

}
