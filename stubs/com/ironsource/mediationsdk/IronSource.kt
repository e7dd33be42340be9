// Stand-in for the IronSource SDK: keeps the consent and whether the activity is paused.
package com.ironsource.mediationsdk

import android.app.Activity

object IronSource {
  var consent = false
    private set
  var paused = false
    private set

  @JvmStatic
  fun setConsent(consent: Boolean) {
    this.consent = consent
  }

  @JvmStatic
  fun onPause(activity: Activity) {
    paused = true
  }

  @JvmStatic
  fun onResume(activity: Activity) {
    paused = false
  }
}
