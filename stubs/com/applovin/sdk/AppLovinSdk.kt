// Stand-in for the AppLovin SDK: keeps the consent and the test devices it is given.
package com.applovin.sdk

import android.content.Context

class AppLovinSdkSettings {
  var testDeviceAdvertisingIds: List<String> = emptyList()
    private set

  fun setTestDeviceAdvertisingIds(ids: List<String>) {
    testDeviceAdvertisingIds = ids
  }
}

class AppLovinSdk private constructor() {
  val settings = AppLovinSdkSettings()

  companion object {
    private val instance = AppLovinSdk()

    @JvmStatic
    fun getInstance(context: Context) = instance
  }
}

object AppLovinPrivacySettings {
  var hasUserConsent = false
    private set

  @JvmStatic
  fun setHasUserConsent(consent: Boolean, context: Context) {
    hasUserConsent = consent
  }
}
