package framework

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Preferences
import render.RenderMode

/** Settings that every game keeps; each setter writes and flushes at once. */
open class BasePrefs {

  /**
   * Every start reads and writes the same "bridges" preferences.
   */
  val preferences: Preferences = Gdx.app.getPreferences("bridges")

  /**
   * Sound stays on until it is first toggled.
   */
  fun isSoundEnabled() = preferences.getBoolean("sound", true)

  fun toggleSound() = put("sound", !isSoundEnabled())

  /**
   * The default comes from RenderMode.GRADIENT, so that must be set before the first read without
   * a saved value.
   */
  fun isGradientEnabled() = preferences.getBoolean("gradient", RenderMode.GRADIENT.isEnabled())

  fun setGradientEnabled(enabled: Boolean) = put("gradient", enabled)

  /** The first-run agreement on the home screen. */
  fun isPrivacyPolicyAgreed() = preferences.getBoolean("privacyAgreed", false)

  fun setPrivacyPolicyAgreed(agreed: Boolean) = put("privacyAgreed", agreed)

  /** Acceptance of an updated policy, asked at start. */
  fun isPolicyAccepted() = preferences.getBoolean("policyAccepted", false)

  fun setPolicyAccepted(accepted: Boolean) = put("policyAccepted", accepted)

  fun isAdFree() = preferences.getBoolean("adFree", false)

  fun setAdFree(adFree: Boolean) = put("adFree", adFree)

  /**
   * Flushing on every write keeps the value even if the app stops right after.
   */
  private fun put(key: String, value: Boolean) {
    preferences.putBoolean(key, value)
    preferences.flush()
  }
}
