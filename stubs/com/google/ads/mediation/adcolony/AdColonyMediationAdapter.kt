// Stand-in for the AdColony mediation adapter: its app options keep the consent string (n) and
// whether consent rules apply (o).
package com.google.ads.mediation.adcolony

class AdColonyAppOptions {
  var consentString = ""
    private set
  var consentRequired = false
    private set

  fun n(consent: String) = apply { consentString = consent }

  fun o(required: Boolean) = apply { consentRequired = required }
}

object AdColonyMediationAdapter {
  private val options = AdColonyAppOptions()

  @JvmStatic
  fun getAppOptions() = options
}
