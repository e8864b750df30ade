/*
 * Adapts the Tracker contract onto Amplitude's process-wide client. The constructor configures
 * that client once. trackEvent and setUserProperty then convert their maps to JSON through
 * AppUtils.mapToJson and hand the result to the client.
 */
package analytics

import android.app.Application
import android.util.Log
import app.util.AppUtils
import com.belrelix.analytics.AnalyticsEvent
import com.belrelix.analytics.AnalyticsUserProperty
import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient

/**
 * Sends every event and user property to the shared Amplitude instance. Lifecycle hooks stay empty
 * because foreground tracking follows the Application.
 */
class AmplitudeTracker(application: Application, apiKey: String) : Tracker {

    private val amplitude: AmplitudeClient

    init {
        // Amplitude.getInstance() returns one shared client, so building a second tracker
        // reconfigures the same client instead of creating another.
        val amplitude = Amplitude.getInstance()
        val context = application.applicationContext
        amplitude.initialize(context, apiKey)
        amplitude.enableForegroundTracking(application)
        // Session start and end events are logged in addition to foreground tracking.
        amplitude.trackSessionEvents(true)
        amplitude.enableLogging(false)
        amplitude.setLogLevel(Log.VERBOSE)
        this.amplitude = amplitude
    }

    override fun setUserProperty(property: AnalyticsUserProperty) {
        // Each call sends a single property as a one-entry JSON object.
        amplitude.setUserProperties(AppUtils.mapToJson(mapOf(property.getPropertyName() to property.value)))
    }

    override fun trackEvent(event: AnalyticsEvent) {
        // params is read once into a local, so the null check and the call below see the same
        // value.
        val params = event.params
        if (params != null) {
            amplitude.logEvent(event.getEventName(), AppUtils.mapToJson(params))
        } else {
            // Events without params are logged with no properties, not an empty object.
            amplitude.logEvent(event.getEventName(), null)
        }
    }

    override fun onPause() {}

    override fun onResume() {}
}
