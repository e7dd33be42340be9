package analytics

import app.analytics.AnalyticsEvent
import com.badlogic.gdx.Gdx

/** Writes each event with its params to the app log. */
class AnalyticsHelper {

  fun logEvent(event: AnalyticsEvent, params: Map<String, String>) = logEvent(event.name, params)

  fun logEvent(name: String, params: Map<String, String>) {
    // Params print in Map's toString form, e.g. "LEVEL_START {level=3}".
    Gdx.app.log("Analytics", "$name $params")
  }
}
