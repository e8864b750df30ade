/*
 * Queues reminder notifications through WorkManager, but only while the user allows them.
 * scheduleAll enqueues at most one type-1 request, delayed by a remote-config number of minutes,
 * and one type-2 request for each day in reminderDays. Every delay first passes through
 * alignToActiveHours, so the work becomes due between 10:00 and 20:59 local time. All requests
 * share one tag, which is how cancelAll removes them together.
 */
package app.notify

import android.content.Context
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import app.data.prefs.AppPreferences
import app.util.logDebug
import com.mitalix.pbn.notifications.NotifyWorkerType1
import com.mitalix.pbn.notifications.NotifyWorkerType2
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Shared by every request enqueued below; cancelAll relies on it to find them.
 */
private const val NOTIFICATION_WORK_TAG = "notificationsTag"

class WorkNotifyScheduler(
    private val settings: AppPreferences,
    context: Context
): NotifyScheduler{

    /**
     * Day offsets for type-2 reminders: 1, 2, 3 and 5 days give raw delays of 24, 48, 72 and 120
     * hours before alignment.
     */
    private val reminderDays = listOf(1, 2, 3, 5)
    private val dayMillis = 24 * 60 * 60 * 1000
    private val delayUnit = TimeUnit.HOURS
    private val hoursPerDay = 24
    private val workManager = WorkManager.getInstance(context)

    override fun cancelAll() {
        workManager.cancelAllWorkByTag(NOTIFICATION_WORK_TAG)
    }

    override fun scheduleAll() {
        // Returns without cancelling anything, so work queued earlier is left as it is.
        if (!settings.isAllowNotifications) return

        val currentTime = Calendar.getInstance(TimeZone.getDefault()).timeInMillis
        val lastDrawTime = settings.lastDrawTime

        // A type-1 reminder is queued only if none was ever sent (0) or the last one is over
        // 86,400,000 ms (one day) old.
        if (lastDrawTime == 0L || currentTime - lastDrawTime > dayMillis) {
            // The remote value is truncated to Int and read as minutes.
            val notify1Interval = FirebaseRemoteConfig.getInstance().getLong("push_1_type_interval_in_mins").toInt()
            val intervalUnit = TimeUnit.MINUTES
            val notify1Delay = alignToActiveHours(notify1Interval, intervalUnit)
            logDebug(this, "delay notify1:$notify1Delay")
            val notify1 =
                OneTimeWorkRequestBuilder<NotifyWorkerType1>()
                    .setInitialDelay(notify1Delay.toLong(), intervalUnit)
                    .addTag(NOTIFICATION_WORK_TAG)
                    .build()
            workManager.enqueue(notify1)
        }

        // Each call enqueues new requests with no unique name, so calling twice without cancelAll
        // in between leaves both sets queued. Example: at 22:00 the one-day reminder lands at
        // 22:00, which is outside active hours, so 12 hours are added and the delay becomes 36.
        reminderDays.forEach {
            val initialDelay = alignToActiveHours(hoursPerDay * it, delayUnit)
            logDebug(this, "delay notify2:$initialDelay")
            val notify2 =
                OneTimeWorkRequestBuilder<NotifyWorkerType2>()
                    .setInitialDelay(initialDelay.toLong(), delayUnit)
                    .addTag(NOTIFICATION_WORK_TAG)
                    .build()
            workManager.enqueue(notify2)
        }
    }

    // Pushes the delay forward hour by hour until it lands between 10:00 and 20:59.
    fun alignToActiveHours(
        initialOffset: Int,
        unit: TimeUnit
    ): Int {
        var offset = initialOffset
        // Minutes and seconds count 60 and 3600 per hour; any other unit, HOURS included, is
        // counted as hours.
        val (oneHourInUnits, calendarField) = when (unit) {
            TimeUnit.MINUTES -> 60 to Calendar.MINUTE
            TimeUnit.SECONDS -> 3600 to Calendar.SECOND
            else -> 1 to Calendar.HOUR_OF_DAY
        }
        val calendar =
            Calendar.getInstance(TimeZone.getDefault())
                .apply { add(calendarField, offset) }
        // Steps in whole hours, so the minutes part is kept. Example in minutes: at 22:30 an
        // offset of 30 lands on 23:00, eleven steps reach 10:00, and the method returns 30 + 660 =
        // 690.
        if (!calendar.isInActiveHours()) {
            do {
                calendar.add(Calendar.HOUR_OF_DAY, 1)
                offset += oneHourInUnits
            } while (!calendar.isInActiveHours())
        }
        return offset
    }

    fun Calendar.isInActiveHours(): Boolean {
        val hour = get(Calendar.HOUR_OF_DAY)
        return hour in 10..20
    }
}
