package framework

import ads.consent.ConsentController

/**
 * What differs per platform: on Android the consent controller and the ad networks' consent, on
 * desktop neither.
 */
open class PlatformService(val consentController: ConsentController? = null) {

  /** Hands the user's consent to the platform's ad networks. */
  open fun applyConsent(consent: Boolean) {}
}
