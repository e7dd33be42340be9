package app.config

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx

/**
 * The app's settings. The flags a tester may change are read from system properties at start,
 * e.g. -Dapp.policyUpdate=true shows the policy prompt, -Dapp.appUpdate=true the update prompt.
 */
object AppConfig {

  enum class SocialType { FACEBOOK, INSTAGRAM, YOUTUBE }

  class SocialLink(val type: SocialType, val url: String)

  val platform: Application.ApplicationType
    get() = Gdx.app.type

  /**
   * Each flag is true only when its system property reads "true" in any case. An unset property
   * reads false.
   */
  var unlockAll = flag("unlockAll")
  /**
   * Tests set this to false and reset it to true afterwards, because this object is shared by
   * every test.
   */
  var consentEnabled = true
  var consentRequired = false
  var policyUpdateDue = flag("policyUpdate")
  var appUpdateDue = flag("appUpdate")
  var updateRequired = flag("updateRequired")
  var release = flag("release")

  private const val WEBSITE = "https://example.com"

  fun isRelease() = release

  fun appTitle() = "BRIDGES"

  fun developerName() = "Bridges Team"

  fun versionText() = "Version 1.0.0"

  fun websiteUrl() = WEBSITE

  fun privacyPolicyUrl() = "$WEBSITE/privacy"

  fun developerPageUrl() = "$WEBSITE/games"

  fun storePageUrl() = "$WEBSITE/games/bridges"

  fun socialLinks() = listOf(
    SocialLink(SocialType.FACEBOOK, "$WEBSITE/facebook"),
    SocialLink(SocialType.INSTAGRAM, "$WEBSITE/instagram"),
    SocialLink(SocialType.YOUTUBE, "$WEBSITE/youtube"),
  )

  fun updateMessage() = "A new version is out with new levels and fixes. Update now?"

  fun isUpdateRequired() = updateRequired

  /**
   * A required update always counts as due, so deferUpdate cannot hold it back.
   */
  fun isUpdateDue() = appUpdateDue || updateRequired

  /** NOT NOW: the prompt waits until the next start. */
  fun deferUpdate() {
    // updateRequired is left as it is, so a required update still shows on the next start.
    appUpdateDue = false
  }

  private fun flag(name: String) = System.getProperty("app.$name").toBoolean()
}
