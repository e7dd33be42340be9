// Stand-in for Unity Ads' MetaData: values set are kept once committed.
package com.unity3d.ads.metadata

import android.content.Context

class MetaData(context: Context) {
  private val pending = HashMap<String, Any>()

  fun set(key: String, value: Any): Boolean {
    pending[key] = value
    return true
  }

  fun commit() {
    committed.putAll(pending)
  }

  companion object {
    val committed = HashMap<String, Any>()
  }
}
