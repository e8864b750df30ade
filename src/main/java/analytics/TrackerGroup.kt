/*
 * Sends each tracker call to the trackers registered in the config's map, keyed by AnalyticType
 * and kept in insertion order.
 */
package analytics

import android.app.Application
import com.belrelix.analytics.AnalyticType
import com.belrelix.analytics.AnalyticsEvent
import com.belrelix.analytics.AnalyticsUserProperty

class TrackerGroup(private val config: TrackerGroupConfig) : Tracker {

    class TrackerGroupConfig(val application: Application) {
        val trackers = LinkedHashMap<AnalyticType, Tracker>()
    }

    override fun setUserProperty(property: AnalyticsUserProperty) {
        // A non-null typeList reaches only the listed types that have a registered tracker, so an
        // empty list reaches none; a null list reaches every tracker.
        property.typeList?.forEach { config.trackers[it]?.setUserProperty(property) }
            ?: config.trackers.forEach { it.value.setUserProperty(property) }
    }

    override fun trackEvent(event: AnalyticsEvent) {
        event.typeList?.forEach { config.trackers[it]?.trackEvent(event) }
            ?: config.trackers.forEach { it.value.trackEvent(event) }
    }

    override fun onPause() {
        config.trackers.forEach { it.value.onPause() }
    }

    override fun onResume() {
        config.trackers.forEach { it.value.onResume() }
    }
}
