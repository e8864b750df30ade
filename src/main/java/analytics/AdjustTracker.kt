/*
 * Reports analytics events to the Adjust SDK by translating each event name into an Adjust event
 * token through the injected map. The constructor configures and starts the SDK, choosing sandbox
 * or production by the debug flag. trackEvent sends the token with any params, and onPause and
 * onResume pass lifecycle calls to Adjust. User properties are ignored.
 */
package analytics

import android.content.Context
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.LogLevel
import com.belrelix.analytics.AnalyticsEvent
import com.belrelix.analytics.AnalyticsUserProperty

class AdjustTracker(
    context: Context,
    aToken: String,
    isDebug: Boolean,
    private val eventTokens: Map<String, String>
) : Tracker {

    init {
        val config = AdjustConfig(
            context,
            aToken,
            if (isDebug) AdjustConfig.ENVIRONMENT_SANDBOX else AdjustConfig.ENVIRONMENT_PRODUCTION,
            false
        ).apply {
            setLogLevel(LogLevel.VERBOSE)
        }
        Adjust.onCreate(config)
    }

    override fun setUserProperty(property: AnalyticsUserProperty) {
        // no user properties
    }

    override fun trackEvent(event: AnalyticsEvent) {
        // An event whose name has no entry in eventTokens is dropped in both branches below.
        val token = eventTokens[event.getEventName()]
        val params = event.params
        if (params != null) {
            if (token != null) {
                val adjustEvent = AdjustEvent(token)
                // Each param entry becomes one partner parameter on the event.
                params.forEach { adjustEvent.addPartnerParameter(it.key, it.value) }
                Adjust.trackEvent(adjustEvent)
            }

        } else {
            if (token != null) {
                Adjust.trackEvent(AdjustEvent(token))
            }
        }
    }

    override fun onPause() {
        Adjust.onPause()
    }

    override fun onResume() {
        Adjust.onResume()
    }
}
