/*
 * Implements the consent flow on Android with the Google User Messaging Platform.
 * requestConsentInfoUpdate asks UMP for the current consent state, using EEA debug geography and
 * test devices outside release builds. On success it records in AppConfig whether consent is
 * required and reports UPDATED. If a form is available, it loads that form so the stored form
 * status reaches LOADED. showConsentForm and showPrivacyOptionsForm present forms on the Android
 * UI thread and finish by running the caller's dismissal callback. Failures and submissions go to
 * analytics together with the current UMP consent status.
 */
package ads.consent

import analytics.AnalyticsHelper
import android.app.Activity
import android.util.Log
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import app.analytics.AnalyticsEvent
import constants.TestDevices
import app.config.AppConfig
import java.util.concurrent.atomic.AtomicBoolean
import com.badlogic.gdx.Gdx

class GoogleConsentController(
    private val activity: Activity,
    private val analyticsHelper: AnalyticsHelper
) : ConsentController() {

    /**
     * UMP's consent state for this activity; every status query here reads it live, so answers
     * change once an update completes.
     */
    private val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
    /**
     * Flips to true on the first request and is not reset anywhere in this class, so each later
     * request returns immediately.
     */
    private val requestInProgress = AtomicBoolean(false)
    /**
     * Assigned only in onConsentFormLoaded; showConsentFormOnUi is reached only after isFormLoaded
     * is true, so the lateinit is set by then.
     */
    private lateinit var consentForm: ConsentForm

    override fun canRequestAds(): Boolean = consentInformation.canRequestAds()

    override fun isPrivacyOptionsRequired(): Boolean {
        return consentInformation.privacyOptionsRequirementStatus ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
    }

    /**
     * Maps UMP's status integers onto the shared enum; any value not listed falls back to UNKNOWN.
     */
    override val consentStatus: ConsentStatus
        get() = when (consentInformation.consentStatus) {
            ConsentInformation.ConsentStatus.UNKNOWN -> ConsentStatus.UNKNOWN
            ConsentInformation.ConsentStatus.NOT_REQUIRED -> ConsentStatus.NOT_REQUIRED
            ConsentInformation.ConsentStatus.REQUIRED -> ConsentStatus.REQUIRED
            ConsentInformation.ConsentStatus.OBTAINED -> ConsentStatus.OBTAINED
            else -> ConsentStatus.UNKNOWN
        }

    fun isConsentRequiredStatus(): Boolean {
        return consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED
    }

    override fun requestConsentInfoUpdate(underAge: Boolean) {
        // Request consent info only once
        if (requestInProgress.getAndSet(true)) return

        val requestBuilder = ConsentRequestParameters.Builder()

        // Outside release builds the request behaves as if the device were in the EEA, so the form
        // can be exercised from anywhere.
        if (!AppConfig.isRelease()) {
            val debugSettingsBuilder = ConsentDebugSettings.Builder(activity)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)

            addTestDevices(debugSettingsBuilder)

            val debugSettings = debugSettingsBuilder.build()
            logDebug("stage build variant is running, can test Consent")
            requestBuilder.setConsentDebugSettings(debugSettings)
        }

        requestBuilder.setTagForUnderAgeOfConsent(underAge)

        val parameters = requestBuilder.build()

        // UMP reports back through one of these two listeners: the first on success, the second
        // with a FormError.
        consentInformation.requestConsentInfoUpdate(
            activity,
            parameters,
            { onConsentInfoUpdated() },
            { onConsentInfoUpdateFailed(it) }
        )
    }

    private fun addTestDevices(builder: ConsentDebugSettings.Builder) {
        // Only add test devices in development/test builds
        if (!AppConfig.isRelease()) {
            // Hashed ids are looked up by the libGDX application type name, so each platform type
            // can have its own test devices.
            val devices = TestDevices.hashedIdsFor(Gdx.app.type.name)
            devices.forEach { deviceId ->
                builder.addTestDeviceHashedId(deviceId)
            }
        }
    }

    private fun logDebug(message: String) {
        if (!AppConfig.isRelease()) {
            Log.d(TAG, message)
        }
    }

    private fun onConsentInfoUpdated() {
        // Set before the update listeners are notified, so a listener reading
        // AppConfig.consentRequired sees the new value.
        AppConfig.consentRequired = isConsentRequiredStatus()
        setConsentUpdateStatus(ConsentUpdateStatus.UPDATED)

        // AVAILABLE is an intermediate state; it becomes LOADED or LOADING_FAILED when
        // loadConsentForm's callback runs.
        if (consentInformation.isConsentFormAvailable) {
            setConsentFormStatus(ConsentFormStatus.AVAILABLE)
            loadConsentForm()
        } else {
            setConsentFormStatus(ConsentFormStatus.UNAVAILABLE)
        }
    }

    private fun onConsentInfoUpdateFailed(formError: FormError) {
        setConsentUpdateStatus(ConsentUpdateStatus.UPDATE_FAILED)
        logDebug("onFailedToUpdateConsentInfo Error is : ${formError.message}")
        logConsentError(AnalyticsEvent.CONSENT_INFO_FAIL_TO_UPDATE, formError)
    }

    /**
     * Each successful load replaces consentForm and sets the form status to LOADED again.
     */
    fun loadConsentForm() {
        UserMessagingPlatform.loadConsentForm(
            activity,
            { onConsentFormLoaded(it) },
            { onConsentFormLoadFailed(it) }
        )
    }

    private fun onConsentFormLoaded(consentForm: ConsentForm) {
        this.consentForm = consentForm
        setConsentFormStatus(ConsentFormStatus.LOADED)
    }

    override fun showConsentForm(onConsentFormDismissed: Runnable, formOpenCallback: Runnable) {
        // Without a loaded form, the dismissal callback runs at once and formOpenCallback never
        // runs, so the caller still regains control.
        if (isFormLoaded()) {
            // Runs on the calling thread before the form is shown on the Android UI thread.
            formOpenCallback.run()
            activity.runOnUiThread {
                showConsentFormOnUi(onConsentFormDismissed)
            }
        } else {
            onConsentFormDismissed.run()
        }
    }

    private fun onConsentFormLoadFailed(formError: FormError) {
        setConsentFormStatus(ConsentFormStatus.LOADING_FAILED)
        logDebug("onFailedToUpdateConsentInfo Error is : $formError")
        logConsentError(AnalyticsEvent.CONSENT_FORM_LOAD_ERROR, formError)
    }

    private fun showConsentFormOnUi(onConsentFormDismissed: Runnable) {
        consentForm.show(activity) { showConsentFormDismissed(onConsentFormDismissed, it) }
    }

    private fun showConsentFormDismissed(
        onConsentFormDismissed: Runnable,
        formError: FormError?
    ) {
        // A null error means the user closed the form normally, which is logged as
        // CONSENT_SUBMITTED with the resulting status.
        if (formError == null) {
            logDebug("onDismissOfConsentPopup")
            logConsentStatus(AnalyticsEvent.CONSENT_SUBMITTED)
        } else {
            logDebug("onDismissOfConsentPopup Error is : $formError")
            logConsentError(AnalyticsEvent.CONSENT_FORM_DISMISS_ERROR, formError)
        }

        // Runs on both paths, so the caller continues even when the form reported an error.
        onConsentFormDismissed.run()
    }

    /**
     * Unlike showConsentForm, this checks no stored form status before handing off to UMP.
     */
    override fun showPrivacyOptionsForm(onConsentFormDismissed: Runnable) {
        activity.runOnUiThread {
            showPrivacyFormOnUi(onConsentFormDismissed)
        }
    }

    private fun showPrivacyFormOnUi(onConsentFormDismissed: Runnable) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity) {
            onPrivacyOptionsFormDismissed(onConsentFormDismissed, it)
        }
    }

    private fun onPrivacyOptionsFormDismissed(
        onConsentFormDismissed: Runnable,
        formError: FormError?
    ) {
        // This error event carries only the message, without the current_consent field that
        // logConsentError adds.
        if (formError != null) {
            logDebug("showPrivacyOptionsForm Error is : $formError")
            val errorParams = HashMap<String, String>()
            errorParams["Error"] = formError.message
            analyticsHelper.logEvent(AnalyticsEvent.CONSENT_FORM_PRIVACY_ERROR, errorParams)
        }

        onConsentFormDismissed.run()
    }

    private fun logConsentError(eventName: AnalyticsEvent, formError: FormError) {
        val errorParams = HashMap<String, String>()
        // The UMP status is an integer, so this records its number as a string.
        errorParams["current_consent"] = consentInformation.consentStatus.toString()
        errorParams["Error"] = formError.message
        analyticsHelper.logEvent(eventName, errorParams)
    }

    private fun logConsentStatus(eventName: AnalyticsEvent) {
        val successParams = HashMap<String, String>()
        successParams["current_consent"] = consentInformation.consentStatus.toString()
        analyticsHelper.logEvent(eventName, successParams)
    }

    companion object {
        private val TAG: String = GoogleConsentController::class.java.simpleName
    }
}
