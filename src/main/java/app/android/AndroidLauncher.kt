/*
 * Android entry point. It wraps Google's consent controller in a PlatformService whose
 * applyConsent forwards to the ads handler, then starts the game with it. The handler also gets
 * test devices and the activity's pause and resume.
 */
package app.android

import ads.consent.GoogleConsentController
import analytics.AnalyticsHelper
import app.game.AdsConsentHandler
import app.game.MainGame
import android.os.Bundle
import com.badlogic.gdx.backends.android.AndroidApplication
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration
import framework.PlatformService

/** The phone's start: the game with Google's consent controller and the ad networks' handler. */
class AndroidLauncher : AndroidApplication() {

  private val adsHandler = AdsConsentHandler()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val platform = object : PlatformService(GoogleConsentController(this, AnalyticsHelper())) {
      // The Boolean also goes in as 1 or 0 for canRequestAds. this@AndroidLauncher is needed
      // because a plain this here is the anonymous PlatformService.
      override fun applyConsent(consent: Boolean) =
        adsHandler.applyConsent(consent, if (consent) 1 else 0, this@AndroidLauncher)
    }
    initialize(MainGame(platform), AndroidApplicationConfiguration())
    adsHandler.setupTestDevices(this)
  }

  /**
   * Ads pause before the activity does and resume only after it has resumed.
   */
  override fun onPause() {
    adsHandler.onPause(this)
    super.onPause()
  }

  override fun onResume() {
    super.onResume()
    adsHandler.onResume(this)
  }
}
