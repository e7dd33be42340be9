/*
 * Drives GoogleConsentController through its consent flow on a Robolectric activity and checks
 * what reaches its two listeners, its status queries and the libGDX log. setUp installs a mocked
 * Gdx.app that reports Android and records the first word of each log message, so assertions can
 * match event names, while the listeners collect every status in arrival order. In the passing
 * paths loadConsentInfo comes before the form calls; calling loadConsentForm or
 * showPrivacyOptionsForm first leads to the failure and error cases. The last test turns to
 * AdsConsentHandler and its pause, resume and test-device forwarding.
 */
package ads.consent

import analytics.AnalyticsHelper
import android.app.Activity
import android.os.Looper
import app.config.AppConfig
import app.game.AdsConsentHandler
import com.applovin.sdk.AppLovinSdk
import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.ironsource.mediationsdk.IronSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.ArgumentMatchers.anyString
import org.mockito.Mockito.doAnswer
import org.mockito.Mockito.mock
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import util.DeviceIds

/** Google's consent controller and the ad networks' handler on a Robolectric activity. */
@RunWith(RobolectricTestRunner::class)
class GoogleConsentControllerTest {

  /**
   * JUnit creates a new instance for each test method, so every test gets its own set-up activity,
   * and the controller below is bound to this same activity.
   */
  private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
  private val controller = GoogleConsentController(activity, AnalyticsHelper())
  private val logged = ArrayList<String>()
  private val updates = ArrayList<ConsentUpdateStatus>()
  private val forms = ArrayList<ConsentFormStatus>()

  @Before
  fun setUp() {
    Gdx.app = mock(Application::class.java).also { app ->
      doAnswer { Application.ApplicationType.Android }.`when`(app).type
      // Keeps only the text before the first space of the message argument, so a line that starts
      // with an event name is stored as just that name; the tag argument is ignored.
      doAnswer { logged.add((it.arguments[1] as String).substringBefore(' ')); null }.`when`(app).log(anyString(), anyString())
    }
    controller.addStatusListener { updates.add(it) }
    controller.addConsentFormListener { forms.add(it) }
  }

  @Test
  fun infoUpdateLoadsTheFormWhichShowsAndReportsBack() {
    // With false, the test expects one UPDATED status, then AVAILABLE followed by LOADED as the
    // form is fetched.
    controller.loadConsentInfo(false)
    assertEquals(listOf(ConsentUpdateStatus.UPDATED), updates)
    assertEquals(listOf(ConsentFormStatus.AVAILABLE, ConsentFormStatus.LOADED), forms)
    assertEquals(ConsentStatus.REQUIRED, controller.consentStatus)
    assertTrue(AppConfig.consentRequired)
    assertTrue(controller.shouldShowConsentForm())

    var opened = false
    var dismissed = false
    controller.showConsentForm({ dismissed = true }, { opened = true })
    // Runs what was posted to the main looper, so both callbacks have fired and the status has
    // moved to OBTAINED before the checks.
    shadowOf(Looper.getMainLooper()).idle()
    assertTrue(opened && dismissed)
    assertEquals(ConsentStatus.OBTAINED, controller.consentStatus)
    assertTrue(controller.canRequestAds())
    assertTrue(logged.contains("CONSENT_SUBMITTED"))
  }

  @Test
  fun underAgeNeedsNoFormAndTheCallbackRunsAtOnce() {
    // With true, the status becomes NOT_REQUIRED and the only form status is UNAVAILABLE;
    // showConsentForm then calls the dismiss callback synchronously, with no looper idle, and
    // never calls the open one.
    controller.loadConsentInfo(true)
    assertEquals(ConsentStatus.NOT_REQUIRED, controller.consentStatus)
    assertEquals(listOf(ConsentFormStatus.UNAVAILABLE), forms)
    var opened = false
    var dismissed = false
    controller.showConsentForm({ dismissed = true }, { opened = true })
    assertTrue(dismissed)
    assertFalse(opened)
  }

  @Test
  fun privacyOptionsFormReportsBackAndLogsItsError() {
    var dismissed = 0
    // Called before any consent info is loaded: the test expects one CONSENT_FORM_PRIVACY_ERROR
    // log entry, and the dismiss callback still counts once.
    controller.showPrivacyOptionsForm { dismissed++ }
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(listOf("CONSENT_FORM_PRIVACY_ERROR"), logged)

    controller.loadConsentInfo(false)
    assertTrue(controller.isPrivacyOptionsRequired())
    controller.showPrivacyOptionsForm { dismissed++ }
    shadowOf(Looper.getMainLooper()).idle()
    // The count is two, one per call, so the dismiss callback runs on the error path as well as
    // after a load; the log keeps only the earlier single entry.
    assertEquals(2, dismissed)
    assertEquals(listOf("CONSENT_FORM_PRIVACY_ERROR"), logged)
  }

  @Test
  fun aFailedUpdateIsReportedAndLogged() {
    // With the activity finished, the update is expected to fail, reporting UPDATE_FAILED and no
    // form status at all.
    activity.finish()
    controller.loadConsentInfo(false)
    assertEquals(listOf(ConsentUpdateStatus.UPDATE_FAILED), updates)
    assertEquals(emptyList<ConsentFormStatus>(), forms)
    assertTrue(logged.contains("CONSENT_INFO_FAIL_TO_UPDATE"))
  }

  @Test
  fun aFailedLoadIsReportedAndLogged() {
    // Loading the form without a prior loadConsentInfo is expected to fail and leaves isFormLoaded
    // false.
    controller.loadConsentForm()
    assertEquals(listOf(ConsentFormStatus.LOADING_FAILED), forms)
    assertFalse(controller.isFormLoaded())
    assertTrue(logged.contains("CONSENT_FORM_LOAD_ERROR"))
    assertFalse(logged.contains("CONSENT_SUBMITTED"))
  }

  @Test
  fun handlerForwardsPauseResumeAndTestDevices() {
    val handler = AdsConsentHandler()
    handler.onPause(activity)
    assertTrue(IronSource.paused)
    handler.onResume(activity)
    assertFalse(IronSource.paused)

    // Stored under the "Android" key, the same platform type that the mocked Gdx.app reports in
    // setUp.
    DeviceIds.byPlatform["Android"] = listOf("test-device-1")
    handler.setupTestDevices(activity)
    assertEquals(listOf("test-device-1"), AppLovinSdk.getInstance(activity).settings.testDeviceAdvertisingIds)

    handler.applyConsent(true, 1, activity)
    assertFalse("consent stays unforwarded while the handler skips it", IronSource.consent)
  }
}
