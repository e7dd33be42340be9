// Stand-in for the ad service (banner, overlays beside dialogs, interstitials, personalization).
// No ad network is reached: it only keeps what is shown, so the game's calls run.
package app.ads

import app.ui.SizeClass
import com.badlogic.gdx.scenes.scene2d.Stage

class Ads {
  var bannerVisible = false
    private set
  private val overlays = HashSet<SizeClass>()

  fun setBannerVisible(visible: Boolean) {
    bannerVisible = visible
  }

  fun showOverlay(visible: Boolean, size: SizeClass) {
    if (visible) overlays.add(size) else overlays.remove(size)
  }

  /** True when an overlay of that size was up and is now gone. */
  fun dismissOverlay(size: SizeClass) = overlays.remove(size)

  fun closeDialog() = overlays.clear()

  /** The after-level and exit ad points: no ad to show here. */
  fun showInterstitial() {}

  fun prepareExit() {}

  /** Ad views would be laid on this stage; there are none. */
  fun attach(stage: Stage) {}

  fun isAdsShown() = false

  fun isPersonalizeAdsAvailable() = false

  fun personalize(stage: Stage) {}
}
