// Stand-in for Google's User Messaging Platform (consent), which no registry here serves. The
// consent status follows the request's debug geography and under-age tag; forms load, show and
// report back through the callbacks at once; failures come as FormError.
package com.google.android.ump

import android.app.Activity
import android.content.Context
import java.util.WeakHashMap

class FormError(val errorCode: Int, val message: String) {
  override fun toString() = "FormError($errorCode, $message)"
}

class ConsentDebugSettings private constructor(val debugGeography: DebugGeography, val testDeviceHashedIds: List<String>) {

  enum class DebugGeography { DEBUG_GEOGRAPHY_DISABLED, DEBUG_GEOGRAPHY_EEA, DEBUG_GEOGRAPHY_NOT_EEA }

  class Builder(context: Context) {
    private var geography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED
    private val ids = ArrayList<String>()

    fun setDebugGeography(geography: DebugGeography) = apply { this.geography = geography }

    fun addTestDeviceHashedId(id: String) = apply { ids.add(id) }

    fun build() = ConsentDebugSettings(geography, ids)
  }
}

class ConsentRequestParameters private constructor(val debugSettings: ConsentDebugSettings?, val underAge: Boolean) {

  class Builder {
    private var debugSettings: ConsentDebugSettings? = null
    private var underAge = false

    fun setConsentDebugSettings(settings: ConsentDebugSettings) = apply { debugSettings = settings }

    fun setTagForUnderAgeOfConsent(underAge: Boolean) = apply { this.underAge = underAge }

    fun build() = ConsentRequestParameters(debugSettings, underAge)
  }
}

fun interface OnConsentFormDismissedListener {
  fun onConsentFormDismissed(error: FormError?)
}

class ConsentForm internal constructor(private val information: ConsentInformation) {

  /** The player's answer is taken as given: consent is obtained, then the listener runs. */
  fun show(activity: Activity, listener: OnConsentFormDismissedListener) {
    if (activity.isFinishing) return listener.onConsentFormDismissed(FormError(4, "The activity is finishing."))
    information.consentStatus = ConsentInformation.ConsentStatus.OBTAINED
    listener.onConsentFormDismissed(null)
  }
}

class ConsentInformation internal constructor() {

  enum class ConsentStatus { UNKNOWN, NOT_REQUIRED, REQUIRED, OBTAINED }

  enum class PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

  fun interface OnConsentInfoUpdateSuccessListener {
    fun onConsentInfoUpdateSuccess()
  }

  fun interface OnConsentInfoUpdateFailureListener {
    fun onConsentInfoUpdateFailure(error: FormError)
  }

  var consentStatus = ConsentStatus.UNKNOWN
    internal set
  var privacyOptionsRequirementStatus = PrivacyOptionsRequirementStatus.UNKNOWN
    private set
  var isConsentFormAvailable = false
    private set

  fun canRequestAds() = consentStatus == ConsentStatus.OBTAINED || consentStatus == ConsentStatus.NOT_REQUIRED

  /** Inside the EEA consent is required, unless the user is tagged under the age of consent. */
  fun requestConsentInfoUpdate(
    activity: Activity,
    parameters: ConsentRequestParameters,
    success: OnConsentInfoUpdateSuccessListener,
    failure: OnConsentInfoUpdateFailureListener
  ) {
    if (activity.isFinishing) return failure.onConsentInfoUpdateFailure(FormError(1, "The activity is finishing."))
    // Only the debug geography decides the region here: with it disabled or outside the EEA,
    // consent is never required. The real SDK looks up the device's region and may require consent
    // without any debug settings.
    val eea = parameters.debugSettings?.debugGeography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA
    val required = eea && !parameters.underAge
    if (consentStatus != ConsentStatus.OBTAINED) {
      consentStatus = if (required) ConsentStatus.REQUIRED else ConsentStatus.NOT_REQUIRED
    }
    privacyOptionsRequirementStatus =
      if (eea) PrivacyOptionsRequirementStatus.REQUIRED else PrivacyOptionsRequirementStatus.NOT_REQUIRED
    isConsentFormAvailable = required
    success.onConsentInfoUpdateSuccess()
  }
}

object UserMessagingPlatform {

  fun interface OnConsentFormLoadSuccessListener {
    fun onConsentFormLoadSuccess(form: ConsentForm)
  }

  fun interface OnConsentFormLoadFailureListener {
    fun onConsentFormLoadFailure(error: FormError)
  }

  private val informations = WeakHashMap<Context, ConsentInformation>()

  /** One consent state per application. */
  @JvmStatic
  fun getConsentInformation(context: Context): ConsentInformation =
    informations.getOrPut(context.applicationContext) { ConsentInformation() }

  @JvmStatic
  fun loadConsentForm(context: Context, success: OnConsentFormLoadSuccessListener, failure: OnConsentFormLoadFailureListener) {
    val information = getConsentInformation(context)
    if (information.isConsentFormAvailable) {
      success.onConsentFormLoadSuccess(ConsentForm(information))
    } else {
      failure.onConsentFormLoadFailure(FormError(2, "No consent form is available."))
    }
  }

  @JvmStatic
  fun showPrivacyOptionsForm(activity: Activity, listener: OnConsentFormDismissedListener) {
    val information = getConsentInformation(activity)
    if (information.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
      // No form is shown; the listener is called at once with no error. The real SDK first
      // presents the privacy options form to the user.
      listener.onConsentFormDismissed(null)
    } else {
      listener.onConsentFormDismissed(FormError(3, "Privacy options are not required here."))
    }
  }
}
