/*
 * Starts the Facebook SDK with app-event logging turned on. Events and properties given to this
 * tracker are dropped, so within a tracker group it costs only the SDK start-up at construction.
 */
package analytics

import android.content.Context
import com.belrelix.analytics.AnalyticsEvent
import com.belrelix.analytics.AnalyticsUserProperty
import com.facebook.LoggingBehavior
import com.facebook.appevents.AppEventsLogger
import com.facebook.FacebookSdk

/**
 * Initializes the Facebook SDK with debug app-event logging, but every tracker call is a no-op.
 */
class FacebookTracker(context: Context) : Tracker {
    /**
     * All the work happens at construction, and the context is not stored.
     */
    init {
        FacebookSdk.sdkInitialize(context)
        FacebookSdk.setIsDebugEnabled(true)
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        // The created logger is not kept.
        AppEventsLogger.newLogger(context)
    }

    override fun setUserProperty(property: AnalyticsUserProperty) {
        // no user properties
    }

    override fun trackEvent(event: AnalyticsEvent) {
        //no events for facebook
    }

    override fun onPause() {}

    override fun onResume() {}
}
