/*
 * Passes one consent flag to several ad network SDKs, supplies test device ids to AppLovin, and
 * relays activity pause and resume to IronSource. applyConsent is the single entry point: after
 * the skip guard, it calls one helper per network in a fixed order, always with the same
 * arguments, and only some of the helpers use them.
 */
package app.game

import ads.AdNetworkHandler
import android.app.Activity
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter
import com.ironsource.mediationsdk.IronSource
import com.unity3d.ads.metadata.MetaData
import com.badlogic.gdx.Gdx
import util.DeviceIds

class AdsConsentHandler : AdNetworkHandler {

  // Always set, so consent is not forwarded to the ad networks.
  private val skip = true

  override fun applyConsent(consent: Boolean, canRequestAds: Int, activity: Activity) {

    if (skip) {
      return
    }

    applyNoOpConsentA(consent, canRequestAds, activity)
    applyUnityConsent(consent, canRequestAds, activity)
    applyAdColonyConsent(consent, canRequestAds, activity)
    applyIronSourceConsent(consent, canRequestAds, activity)
    applyNoOpConsentB(consent, canRequestAds, activity)
    applyAppLovinConsent(consent, canRequestAds, activity)
  }

  private fun applyNoOpConsentA(consent: Boolean, canRequestAds: Int, activity: Activity) {
  }

  private fun applyUnityConsent(consent: Boolean, canRequestAds: Int, activity: Activity) {
    // Unity metadata is written under the "gdpr.consent" key, and commit is what hands the written
    // value to the SDK.
    val metaData = MetaData(activity)
    metaData.set("gdpr.consent", consent)
    metaData.commit()
  }

  private fun applyAdColonyConsent(consent: Boolean, canRequestAds: Int, activity: Activity) {
    val options = AdColonyMediationAdapter.getAppOptions()
    // The flag goes in as a string, "1" for true and "0" for false.
    options.n(if (consent) "1" else "0")
    options.o(true)
  }

  private fun applyIronSourceConsent(consent: Boolean, canRequestAds: Int, activity: Activity) {
    IronSource.setConsent(consent)
  }

  private fun applyNoOpConsentB(consent: Boolean, canRequestAds: Int, activity: Activity) {
  }

  private fun applyAppLovinConsent(consent: Boolean, canRequestAds: Int, activity: Activity) {
    AppLovinPrivacySettings.setHasUserConsent(consent, activity)
  }

  override fun setupTestDevices(activity: Activity) {
    // Ids are looked up by the libGDX application type name, such as "Android", and copied into a
    // list.
    AppLovinSdk.getInstance(activity).settings.setTestDeviceAdvertisingIds(
      DeviceIds.forPlatform(Gdx.app.getType().name).toList()
    )
  }

  override fun onPause(activity: Activity) {
    // Relays the activity lifecycle to IronSource; onResume below is the matching call.
    IronSource.onPause(activity)
  }

  override fun onResume(activity: Activity) {
    IronSource.onResume(activity)
  }
}
