/*
 * Runs the reminder notifications end to end on the real App. Screens schedule reminders through
 * WorkManager when paused and drop them when resumed, and the two workers post notifications whose
 * texts, extras and tap intents are checked. post skips each reminder's delay by enqueueing the
 * worker class directly and waiting for it to finish. A second test shifts the default time zone
 * so the clock reads a chosen local time, then checks how the scheduler moves a delay into the
 * active hours. tearDown restores the zone and the remote config defaults and stops Koin.
 */
package app.notify

import com.mitalix.pbn.waitFor
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.data.prefs.AppPreferences
import app.image.repo.ImageRepository
import app.puzzle.mapper.UpdateProgressParam
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.App
import com.mitalix.pbn.offMain
import com.mitalix.pbn.domain.usecase.GetPuzzleCase
import com.mitalix.pbn.domain.usecase.UpdateImagesCase
import com.mitalix.pbn.domain.usecase.UpdateProgressUseCase
import com.mitalix.pbn.notifications.NotifyWorkerType1
import com.mitalix.pbn.notifications.NotifyWorkerType2
import com.mitalix.pbn.presentation.activity.MainActivity
import com.mitalix.pbn.presentation.activity.PaintActivity
import com.mitalix.pbn.presentation.activity.ShareActivity
import java.util.SimpleTimeZone
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Reminders as the screens schedule them and WorkManager posts them. */
@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    /**
     * The test application, cast to the app's own App class.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App
    private val koin get() = GlobalContext.get()
    private val repo get() = koin.get<ImageRepository>()
    /**
     * The zone in effect when the test class is constructed, restored after each test because
     * clockAt changes the default.
     */
    private val zone = TimeZone.getDefault()

    @Before fun setUp() {
        // Sets the push_1_type interval default to 1440 minutes, which is one day.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("push_1_type_interval_in_mins" to 1440L))
    }

    @After fun tearDown() {
        TimeZone.setDefault(zone)
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(emptyMap())
        stopKoin()
    }


    private fun reminders(state: WorkInfo.State) =
        WorkManager.getInstance(app).getWorkInfosByTag("notificationsTag").get().count { it.state == state }

    /** Runs a reminder now, as WorkManager runs it once its delay is over. */
    private fun post(worker: Class<out ListenableWorker>, id: Int): Notification {
        // No delay is set on the request, so the worker can run at once.
        val request = OneTimeWorkRequest.Builder(worker).build()
        WorkManager.getInstance(app).enqueue(request)
        // Polls until the work reaches a finished state; the next line then requires success
        // rather than failure or cancellation.
        waitFor("the reminder ran") { WorkManager.getInstance(app).getWorkInfoById(request.id).get().state.isFinished }
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(request.id).get().state)
        // Reads back the notification the worker posted under id from Robolectric's shadow
        // manager.
        return shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(id)
    }

    /**
     * The intent the notification's PendingIntent would send when tapped.
     */
    private fun tapped(notification: Notification): Intent = shadowOf(notification.contentIntent).savedIntent

    @Test fun leavingAScreenSchedulesRemindersThatPostAndOpenPaintOrHome() {
        // the catalogue, and all_1 half painted
        offMain {
            UpdateImagesCase(repo).execute().blockingGet()
            GetPuzzleCase(app, repo).execute("all_1").blockingGet()
            UpdateProgressUseCase(repo).execute(UpdateProgressParam("all_1", setOf(0), false)).blockingAwait()
        }

        // leaving a screen queues one "continue" and four "come back" reminders, coming back drops them
        val screen = Robolectric.buildActivity(ShareActivity::class.java,
            Intent(app, ShareActivity::class.java).putExtra("image_id", "all_1").putExtra("is_new_finished_image", false)).setup()
        // Pausing the screen is what schedules the reminders.
        screen.pause()
        waitFor("five reminders queued") { reminders(WorkInfo.State.ENQUEUED) == 5 }
        screen.resume()
        waitFor("the reminders dropped") { reminders(WorkInfo.State.ENQUEUED) == 0 }

        // "continue your picture": the picture's preview, opens Paint on it with the title
        val continuing = post(NotifyWorkerType1::class.java, 101)
        val title = app.getString(R.string.notify_type1_title1)
        assertEquals("notificationPbn", continuing.channelId)
        assertEquals(title, continuing.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // The expanded picture extra carries the picture's preview.
        assertNotNull(continuing.extras.get(Notification.EXTRA_PICTURE))
        val paint = tapped(continuing)
        assertEquals(PaintActivity::class.java.name, paint.component!!.className)
        assertEquals("all_1", paint.getStringExtra("EXTRA_IMAGE_ID"))
        // Tells Paint that it was opened from a reminder.
        assertTrue(paint.getBooleanExtra("FROM_WORKER_EXTRA", false))
        assertEquals(title, paint.getStringExtra("PUSH_TITLE_EXTRA"))
        // the texts go round all eight: the sixth follows the fifth
        koin.get<AppPreferences>().putValue("lastNumberNotify1", 4)
        post(NotifyWorkerType1::class.java, 101)
        assertEquals(5, koin.get<AppPreferences>().get<Int>("lastNumberNotify1", 0))

        // "come back": opens Home, the next text follows on the next one
        val comeBack = post(NotifyWorkerType2::class.java, 102)
        val home = tapped(comeBack)
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        assertEquals(app.getString(R.string.notify_type2_title1), home.getStringExtra("PUSH_TITLE_EXTRA"))
        // The type2 counter moves from 0 to 1 after the first post.
        assertEquals(1, koin.get<AppPreferences>().get<Int>("lastNumberNotify2", 0))

        // a "continue" reminder was sent today: the next leave queues only the four others
        screen.pause()
        // One fewer than the five queued at the first pause.
        waitFor("four reminders queued") { reminders(WorkInfo.State.ENQUEUED) == 4 }
    }

    /** Local time of day [hour]:[minute] now, by a time zone made for it. */
    private fun clockAt(hour: Int, minute: Int) {
        // Picks the zone offset that makes the current time read hour:minute locally. For example,
        // at 05:00 UTC, asking for 12:30 gives an offset of floorMod(12.5 h − 5 h, 24 h) = 7.5 h.
        val day = TimeUnit.DAYS.toMillis(1)
        val wanted = TimeUnit.HOURS.toMillis(hour.toLong()) + TimeUnit.MINUTES.toMillis(minute.toLong())
        // System.currentTimeMillis() % day is the current UTC time of day, and floorMod keeps the
        // result between 0 and one day.
        var offset = Math.floorMod(wanted - System.currentTimeMillis() % day, day)
        // Offsets past half a day become negative, so the zone stays within ±12 h. For example,
        // asking for 20:00 at 05:00 UTC gives 15 h, which becomes -9 h.
        if (offset > day / 2) offset -= day
        // The offset fits in an Int, since it is at most half a day, 43,200,000 ms.
        TimeZone.setDefault(SimpleTimeZone(offset.toInt(), "test"))
    }

    @Test fun remindersAreMovedForwardHourByHourIntoTenToTwentyFiftyNine() {
        val scheduler = koin.get<NotifyScheduler>() as WorkNotifyScheduler
        clockAt(12, 30)
        // 12:30 plus 24 hours lands at 12:30 the next day, inside the active hours, so the delay
        // is unchanged.
        assertEquals(24, scheduler.alignToActiveHours(24, TimeUnit.HOURS))
        clockAt(20, 29)
        // 20:29 plus 30 minutes is 20:59, the last minute still inside.
        assertEquals(30, scheduler.alignToActiveHours(30, TimeUnit.MINUTES))
        clockAt(20, 30)
        // 20:30 plus 30 minutes is 21:00, outside, so it moves thirteen hours on to 10:00.
        assertEquals(30 + 13 * 60, scheduler.alignToActiveHours(30, TimeUnit.MINUTES))
        clockAt(22, 30)
        // 22:30 plus an hour is 23:30, and eleven more hours give 10:30.
        assertEquals(60 + 11 * 60, scheduler.alignToActiveHours(60, TimeUnit.MINUTES))
        clockAt(9, 30)
        // A zero delay at 09:30 is moved one hour, to 10:30.
        assertEquals(1, scheduler.alignToActiveHours(0, TimeUnit.HOURS))
    }
}
