/*
 * Status values and fun-interface listeners for consent. The controller reports update outcomes to
 * ConsentStatusListener and form loading to ConsentFormListener, and both can be passed as
 * lambdas.
 */
package ads.consent

enum class ConsentStatus { UNKNOWN, NOT_REQUIRED, REQUIRED, OBTAINED }

enum class ConsentFormStatus { UNKNOWN, AVAILABLE, UNAVAILABLE, LOADED, LOADING_FAILED }

enum class ConsentUpdateStatus { UNKNOWN, UPDATED, UPDATE_FAILED }

enum class ConsentDialogType { DIALOG, SCREEN }

fun interface ConsentStatusListener {
  fun onConsentUpdateStatusChanged(status: ConsentUpdateStatus)
}

fun interface ConsentFormListener {
  fun onConsentFormStatusChanged(status: ConsentFormStatus)
}
