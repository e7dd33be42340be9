package render

/** Render features whose default the game picks before its prefs exist. */
enum class RenderMode {
  GRADIENT;

  /**
   * Each constant holds one shared value for the whole app.
   */
  private var enabled = false

  fun setEnabled(enabled: Boolean) {
    this.enabled = enabled
  }

  fun isEnabled() = enabled
}
