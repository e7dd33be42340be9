/*
 * create() runs a fixed sequence: subclass factories, a blocking asset load, then a choice of
 * policy screen, update screen or the game proper. Most other methods forward to ads, billing,
 * analytics or the PlatformService's optional consent controller.
 */
package framework

import analytics.AnalyticsHelper
import app.ads.Ads
import app.ads.NativeIconManager
import app.analytics.AnalyticsEvent
import app.billing.Billing
import app.config.AppConfig
import app.list.StorePanel
import app.themed.RatingFlow
import app.ui.SizeClass
import com.badlogic.gdx.Game
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import screens.ConsentScreen
import sound.SoundRegistry
import sound.SoundResolver

/**
 * The game's frame: builds prefs, assets, sounds and popups in order, shows the policy and update
 * prompts when due, then hands over to [onAssetsReady].
 */
abstract class BaseGame(val platformService: PlatformService) : Game() {

  /**
   * These are set only inside create(), so reading them earlier throws.
   */
  lateinit var settings: BasePrefs
  lateinit var gameAssets: BaseAssets
  lateinit var theme: Theme

  val registry = SoundRegistry()
  val store = StorePanel(this)
  val rating = RatingFlow()
  val ads = Ads()
  val nativeIconManager = NativeIconManager()
  val dialogColor: Color = Color(Color.WHITE)

  private val analytics = AnalyticsHelper()

  abstract fun createPrefs(): BasePrefs
  abstract fun createAssets(): BaseAssets
  abstract fun createSoundResolver(): SoundResolver
  abstract fun setupStore()
  abstract fun setupPopups()
  abstract fun getAmbienceColor(): Color
  abstract fun onAssetsReady()

  open fun isFeatureEnabled(): Boolean = true

  open fun initialize() {
    val skin = gameAssets.skin
    // Theme reads fonts and atlas from the skin, so this must run after createAssets; overrides
    // must keep that order.
    theme = Theme(skin.getFont("medium-font"), skin.getFont("small-font"), skin.atlas,
      gameAssets.whiteRegion, Color.valueOf("#2980B9"), Color.GRAY)
  }

  override fun create() {
    settings = createPrefs()
    gameAssets = createAssets()
    initialize()
    // Queues only the effects registered before this call; none is playable until finishLoading
    // below.
    registry.load(createSoundResolver())
    setupStore()
    setupPopups()
    // Blocks until every queued asset is loaded, so playSound works from here on.
    gameAssets.assetManager.finishLoading()
    gameAssets.onLoaded()
    // On desktop the controller is null and consent info is not loaded.
    platformService.consentController?.loadConsentInfo(false)

    val ready = Runnable { onAssetsReady() }
    // Example: with policyUpdateDue true and the policy not accepted, the policy screen runs
    // first. Its answer runs afterPolicy, which shows the update screen when isUpdateDue. Its
    // answer then runs onAssetsReady. With no flags set, onAssetsReady runs inline.
    val afterPolicy = Runnable {
      if (AppConfig.isUpdateDue()) setScreen(ConsentScreen(this, ready, true)) else ready.run()
    }
    if (AppConfig.policyUpdateDue && !settings.isPolicyAccepted()) {
      setScreen(ConsentScreen(this, afterPolicy, false))
    } else {
      afterPolicy.run()
    }
  }

  /** Plays the effect's sound unless sound is switched off in the settings. */
  fun playSound(effect: Enum<*>, isSound: Boolean = true) {
    // isSound mutes a single call, while the settings switch mutes all of them.
    if (isSound && settings.isSoundEnabled()) registry.play(effect)
  }

  fun logEvent(event: AnalyticsEvent, vararg params: String) = logEvent(event.name, *params)

  /** Params come as key, value pairs. */
  fun logEvent(name: String, vararg params: String) {
    // Params must come in even numbers. ("a","1","b") chunks to [a,1] and [b], and it[1] then
    // throws. For a repeated key, the last value wins.
    analytics.logEvent(name, params.toList().chunked(2).associate { it[0] to it[1] })
  }

  fun logError(e: Throwable) = Gdx.app.error("BaseGame", e.message ?: e.toString(), e)

  fun trackLevelStart(params: Map<String, String>) = analytics.logEvent(AnalyticsEvent.LEVEL_START.name, params)

  fun trackLevelEnd(params: Map<String, String>) = analytics.logEvent(AnalyticsEvent.LEVEL_END.name, params)

  fun flush() = settings.preferences.flush()

  fun setBannerVisible(visible: Boolean) = ads.setBannerVisible(visible)

  fun showOverlay(visible: Boolean, size: SizeClass) = ads.showOverlay(visible, size)

  fun dismissOverlay(size: SizeClass): Boolean = ads.dismissOverlay(size)

  fun closeDialog() = ads.closeDialog()

  fun prepareExit() = ads.prepareExit()

  fun prepareStore() = Billing.connect()

  fun exitApp() = Gdx.app.exit()

  /** Phones hide their navigation bar here; the desktop window has none. */
  fun setNavigationVisible(visible: Boolean) {}

  fun isStoreAvailable(): Boolean = Billing.isAvailable()

  fun isPersonalizeAdsAvailable(): Boolean = ads.isPersonalizeAdsAvailable()

  fun isConsentRequired(): Boolean = AppConfig.consentRequired

  fun openSocialLink(link: AppConfig.SocialLink) = Gdx.net.openURI(link.url)

  /** Asks the platform's consent controller for its form; without one the callback runs at once. */
  fun showConsent(onDismissed: () -> Unit, setupConsent: Boolean) {
    val controller = platformService.consentController
    if (controller == null) onDismissed() else controller.requestConsentForm(this, Runnable(onDismissed), setupConsent)
  }

  fun setConsentPending(pending: Boolean) {
    val controller = platformService.consentController ?: return
    // The form is requested only when the controller says so, and its dismissal goes to
    // onConsentDismissed rather than to a caller.
    if (pending && controller.shouldShowConsentForm()) {
      controller.requestConsentForm(this, Runnable { onConsentDismissed() }, false)
    }
  }

  fun onConsentDismissed() {
    val controller = platformService.consentController ?: return
    // Forwards canRequestAds as read after the form closes; on Android this reaches the ads
    // handler through AndroidLauncher's PlatformService.
    platformService.applyConsent(controller.canRequestAds())
  }

  override fun dispose() {
    // Game's dispose hides the current screen first, so a ConsentScreen frees its stage before the
    // shared batch goes with the assets.
    super.dispose()
    gameAssets.dispose()
  }
}
