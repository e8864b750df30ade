/*
 * Declares the calls every analytics tracker implements: event and user-property delivery plus
 * pause and resume hooks. The nested TrackerConfig holds a shared instance, duration constants in
 * milliseconds and a table from event names to tokens. It also decides whether the app was
 * installed within the last three days.
 */
package analytics

import android.content.Context
import com.belrelix.analytics.AnalyticsEvent
import com.belrelix.analytics.AnalyticsUserProperty

interface Tracker {

    fun setUserProperty(property: AnalyticsUserProperty)
    fun trackEvent(event: AnalyticsEvent)

    fun onPause()
    fun onResume()

    class TrackerConfig {
        companion object {
            val instance = TrackerConfig()
            const val thirtyMinutesMs = 1_800_000 // 30 * 60 * 1000
            const val oneHourMs = 3_600_000 // 60 * 60 * 1000
            const val ninetyMinutesMs = 5_400_000 // 90 * 60 * 1000
            const val threeDaysMs = 259_200_000 // 3 * 24 * 60 * 60 * 1000
            /**
             * Keys are event names and values are their tokens.
             */
            val tokens = mapOf(
                "all_inaps" to "2ujlib",
                "5_pictures" to "2lvyws",
                "10_pictures" to "4zhcmi",
                "50_pictures" to "s1utkp",
                "10_pictures_3_days" to "g939o4",
                "30_pictures_3_days" to "r10lfq",
                "30_minutes_3_days" to "w6v54a",
                "60_minutes_3_days" to "4pk03q",
                "90_minutes_3_days" to "qm1611"
            )
        }

        fun isNewInstall(context: Context): Boolean {
            val packageManager = context.packageManager
            val installTime = packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
            val currentTime = System.currentTimeMillis()
            // The boundary is inclusive: for install time T, this is true up to T + 259,200,000 ms
            // and false one millisecond later.
            return currentTime <= installTime + threeDaysMs
        }
    }

    companion object {
        /**
         * Each access returns the same shared instance.
         */
        val defaults get() = TrackerConfig.instance
    }
}
