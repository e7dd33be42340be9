package ads

import android.app.Activity

/** Passes consent and the activity's lifecycle on to the mediated ad networks. */
interface AdNetworkHandler {
  /**
   * The Android launcher passes canRequestAds as 1 when consent is true and 0 when it is false.
   */
  fun applyConsent(consent: Boolean, canRequestAds: Int, activity: Activity)
  fun setupTestDevices(activity: Activity)
  fun onPause(activity: Activity)
  fun onResume(activity: Activity)
}
