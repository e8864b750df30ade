package analytics

import android.app.Application
import android.util.Log
import app.util.AppUtils
import com.belrelix.analytics.AnalyticsEvent
import com.belrelix.analytics.AnalyticsUserProperty
import e.d.a.Amplitude
import e.d.a.AmplitudeClient
import e.d.a.AmplitudeLog

/**
 * Sends every event and user property to the shared Amplitude instance. Lifecycle hooks stay empty
 * because foreground tracking follows the Application.
 */
class MetricaTracker(application: Application, yandexApiKey: String) : Tracker {

    private val metrica: AmplitudeClient

    init {
        val config = AmplitudeLog.getLogger()
        val metrica = Amplitude.getInstance()
        val context = application.applicationContext
        metrica.initialize(context, yandexApiKey)
        metrica.enableForegroundTracking(application)
        metrica.B = true
        config.setEnableLogging(false)
        config.setLogLevel(Log.VERBOSE)
        this.metrica = metrica
    }

    override fun setUserProperty(property: AnalyticsUserProperty) {
        // Each call sends a single property as a one-entry JSON object.
        metrica.setUserProperties(AppUtils.mapToJson(mapOf(property.propertyName to property.value)))
    }

    override fun trackEvent(event: AnalyticsEvent) {
        val params = event.params
        if (params != null) {
            metrica.logEvent(event.eventName, AppUtils.mapToJson(params))
        } else {
            // Events without params are logged with no properties, not an empty object.
            metrica.logEvent(event.eventName, null)
        }
    }

    override fun onPause() {}

    override fun onResume() {}
}
