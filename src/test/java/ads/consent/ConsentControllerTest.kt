/*
 * Drives a FakeController through requestConsentForm, shouldShowConsentForm, loadConsentInfo and
 * the status setters, recording each form shown. Each test checks where dismissal lands: the
 * caller's callback, or the PlatformService's applyConsent, captured in handed.
 */
package ads.consent

import app.config.AppConfig
import app.game.MainGame
import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import framework.PlatformService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.mockito.ArgumentMatchers.any
import org.mockito.Mockito.doAnswer
import org.mockito.Mockito.mock
import progress.FormState

/** The order rules of ConsentController and how the game hands consent on to its platform. */
class ConsentControllerTest {

  /**
   * Forms dismiss synchronously, so every effect of a request is visible once the call returns.
   * calls records forms and updates in order.
   */
  private class FakeController : ConsentController() {
    var status = ConsentStatus.UNKNOWN
    var ads = false
    val calls = ArrayList<String>()
    override val consentStatus get() = status
    override fun canRequestAds() = ads
    override fun isPrivacyOptionsRequired() = true
    override fun requestConsentInfoUpdate(underAge: Boolean) { calls.add("update $underAge") }
    override fun showConsentForm(onConsentFormDismissed: Runnable, formOpenCallback: Runnable) {
      calls.add("consent"); onConsentFormDismissed.run()
    }
    override fun showPrivacyOptionsForm(onConsentFormDismissed: Runnable) {
      calls.add("privacy"); onConsentFormDismissed.run()
    }
  }

  private val controller = FakeController()
  private val handed = ArrayList<Boolean>()
  private val game = MainGame(object : PlatformService(controller) {
    override fun applyConsent(consent: Boolean) { handed.add(consent) }
  })
  private var previousApp: Application? = null

  @Before
  fun runPostedAtOnce() {
    previousApp = Gdx.app
    Gdx.app = mock(Application::class.java).also { app ->
      doAnswer { (it.arguments[0] as Runnable).run(); null }.`when`(app).postRunnable(any())
    }
  }

  @After
  fun restore() {
    Gdx.app = previousApp
    // consentEnabled is global on AppConfig, so it is reset for the next test.
    AppConfig.consentEnabled = true
  }

  @Test
  fun forcedPrivacyFormWinsOverTheFormState() {
    // setupConsent true picks the privacy form even with a form in progress, and its dismissal
    // runs the caller's callback.
    controller.formState = FormState.STARTED
    var dismissed = false
    controller.requestConsentForm(game, { dismissed = true }, true)
    assertEquals(listOf("privacy"), controller.calls)
    assertTrue(dismissed)
  }

  @Test
  fun aStartedFormHandsItsResultToThePlatformInsteadOfTheCallback() {
    // With a completed form, the platform receives canRequestAds (true here) and the caller's
    // callback is not run.
    controller.formState = FormState.COMPLETED
    controller.ads = true
    var dismissed = false
    controller.requestConsentForm(game, { dismissed = true }, false)
    assertEquals(listOf("consent"), controller.calls)
    assertFalse(dismissed)
    assertEquals(listOf(true), handed)
  }

  @Test
  fun aFreshFormRunsTheCallersCallback() {
    // With formState left at its initial value, the consent form shows and only the callback runs,
    // so nothing reaches the platform.
    var dismissed = false
    controller.requestConsentForm(game, { dismissed = true }, false)
    assertEquals(listOf("consent"), controller.calls)
    assertTrue(dismissed)
    assertEquals(emptyList<Boolean>(), handed)
  }

  @Test
  fun theFormShowsOnlyWhenRequiredLoadedAndEnabled() {
    // The form needs both REQUIRED status and LOADED form status, and turning consentEnabled off
    // vetoes it again.
    controller.status = ConsentStatus.REQUIRED
    assertFalse(controller.shouldShowConsentForm())
    controller.setConsentFormStatus(ConsentFormStatus.LOADED)
    assertTrue(controller.shouldShowConsentForm())

    // shouldShowConsentForm is true, so setConsentPending adds exactly one consent call.
    game.setConsentPending(true)
    assertEquals(listOf("consent"), controller.calls)

    AppConfig.consentEnabled = false
    assertFalse(controller.shouldShowConsentForm())
    // With consent disabled, loading info records neither a form nor an update, unlike
    // loadConsentInfo(true) in the last test.
    controller.loadConsentInfo(false)
    assertEquals(listOf("consent"), controller.calls)
  }

  @Test
  fun listenersHearEachStatusInOrder() {
    val heard = ArrayList<Any>()
    controller.addStatusListener { heard.add(it) }
    controller.addConsentFormListener { heard.add(it) }
    // Each listener hears only its own kind of status, so heard holds each once in call order.
    // loadConsentInfo(true) reaches the update as underAge true.
    controller.setConsentUpdateStatus(ConsentUpdateStatus.UPDATED)
    controller.setConsentFormStatus(ConsentFormStatus.AVAILABLE)
    controller.loadConsentInfo(true)
    assertEquals(listOf<Any>(ConsentUpdateStatus.UPDATED, ConsentFormStatus.AVAILABLE), heard)
    assertEquals(listOf("update true"), controller.calls)
  }
}
