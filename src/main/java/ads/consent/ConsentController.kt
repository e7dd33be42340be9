/*
 * Holds the consent flow's progress and decides how to present a consent or privacy form, leaving
 * the platform calls to subclasses. Subclasses report progress through the two status setters,
 * which store the value and notify listeners. shouldShowConsentForm reads the stored form status
 * back through isFormLoaded. requestConsentForm moves to the libGDX application thread before
 * choosing which form to show.
 */
package ads.consent

import app.config.AppConfig
import com.badlogic.gdx.Gdx
import framework.BaseGame
import progress.FormState
import screens.ConsentScreen

abstract class ConsentController {

    private var consentFormStatus: ConsentFormStatus = ConsentFormStatus.UNKNOWN
    private var consentUpdateStatus: ConsentUpdateStatus = ConsentUpdateStatus.UNKNOWN

    /**
     * Only ever added to, never removed, and notified in registration order.
     */
    private val updateListeners: MutableList<ConsentStatusListener> = ArrayList()
    private val formListeners: MutableList<ConsentFormListener> = ArrayList()

    private var dialogType: ConsentDialogType = ConsentDialogType.DIALOG
    var formState: FormState = FormState.NOT_STARTED

    abstract val consentStatus: ConsentStatus
    abstract fun canRequestAds(): Boolean
    abstract fun isPrivacyOptionsRequired(): Boolean
    abstract fun requestConsentInfoUpdate(underAge: Boolean)
    abstract fun showConsentForm(onConsentFormDismissed: Runnable, formOpenCallback: Runnable)
    abstract fun showPrivacyOptionsForm(onConsentFormDismissed: Runnable)

    fun addConsentFormListener(consentFormListener: ConsentFormListener) {
        formListeners.add(consentFormListener)
    }

    fun addStatusListener(consentStatusListener: ConsentStatusListener) {
        updateListeners.add(consentStatusListener)
    }

    /**
     * Stays false while the form is still loading or has failed to load, even when consent is
     * REQUIRED.
     */
    open fun shouldShowConsentForm(): Boolean {
        if (!AppConfig.consentEnabled) return false
        return consentStatus == ConsentStatus.REQUIRED && isFormLoaded()
    }

    /**
     * Notifies on every call, even when the value is unchanged, on whatever thread the subclass
     * calls from.
     */
    fun setConsentFormStatus(consentFormStatus: ConsentFormStatus) {
        this.consentFormStatus = consentFormStatus
        for (consentFormListener in formListeners) {
            consentFormListener.onConsentFormStatusChanged(consentFormStatus)
        }
    }

    fun setConsentUpdateStatus(consentUpdateStatus: ConsentUpdateStatus) {
        this.consentUpdateStatus = consentUpdateStatus
        for (consentStatusListener in updateListeners) {
            consentStatusListener.onConsentUpdateStatusChanged(consentUpdateStatus)
        }
    }

    fun isFormLoaded(): Boolean = consentFormStatus == ConsentFormStatus.LOADED

    fun loadConsentInfo(underAge: Boolean) {
        if (AppConfig.consentEnabled) {
            requestConsentInfoUpdate(underAge)
        }
    }

    open fun requestConsentForm(
        main: BaseGame,
        onConsentFormDismissed: Runnable,
        forcePrivacyForm: Boolean
    ) {
        // Defers the choice to the libGDX application thread, so setScreen runs there rather than
        // on the caller's thread.
        Gdx.app.postRunnable {
            handleConsentRequest(main, onConsentFormDismissed, forcePrivacyForm)
        }
    }

    private fun handleConsentRequest(
        main: BaseGame,
        onConsentFormDismissed: Runnable,
        forcePrivacyForm: Boolean
    ) {
        // Branches are tried in order: a SCREEN dialog type beats forcePrivacyForm, which beats
        // the formState check.
        when {
            dialogType == ConsentDialogType.SCREEN -> {
                main.setScreen(ConsentScreen(main, onConsentFormDismissed, forcePrivacyForm))
            }

            forcePrivacyForm -> showPrivacyOptionsForm(onConsentFormDismissed)

            // Once the form flow has started or completed, dismissal calls main.onConsentDismissed
            // and the caller's onConsentFormDismissed is not run.
            formState == FormState.STARTED || formState == FormState.COMPLETED ->
                showConsentForm(
                    onConsentFormDismissed = { openPrivacyOptions(main) },
                    formOpenCallback = { }
                )

            else -> showConsentForm(
                onConsentFormDismissed = onConsentFormDismissed,
                formOpenCallback = { }
            )
        }
    }

    private fun openPrivacyOptions(main: BaseGame) = main.onConsentDismissed()
}
