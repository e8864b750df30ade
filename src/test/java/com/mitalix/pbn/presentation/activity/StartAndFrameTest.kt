/*
 * Starts the app's screens the way the app starts them, under Robolectric with the real App and
 * its Koin graph, and checks start-up and the frame the screens share: splash routing, the licence
 * dialog, notifications and reminders around pause, bottom navigation, the GDPR notice, the
 * questionnaire and the update prompt. Preferences are read through Koin's global context, and
 * tests that rely on remote defaults first run RemoteConfigWorker through WorkManager. Work,
 * dialogs and answers arrive asynchronously, so tests poll with await, which runs the main looper
 * between probes. Koin is stopped after every test so no global context outlives the test that
 * built it.
 */
package com.mitalix.pbn.presentation.activity

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.data.prefs.AppPreferences
import app.home.viewmodel.UpdateInfoListener
import app.ui.dialog.UpdateDialogFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.App
import com.mitalix.pbn.data.remote.config.RemoteConfigWorker
import com.mitalix.pbn.presentation.fragment.DailyFragment
import com.mitalix.pbn.presentation.fragment.GalleryFragment
import com.mitalix.pbn.presentation.fragment.dialogs.GdprDialog
import com.mitalix.pbn.presentation.fragment.dialogs.QuestionnaireDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The start and the frame of the screens, each started as the app starts it, under App. */
@RunWith(RobolectricTestRunner::class)
class StartAndFrameTest {

    /**
     * Read on each access because Robolectric builds a fresh application for every test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App
    /**
     * Resolved from the global Koin context on every access, so it always follows the current
     * test's graph.
     */
    private val prefs get() = GlobalContext.get().get<AppPreferences>()

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * With zero seconds this only runs tasks already due on the paused main looper; a larger value
     * also moves its clock forward so delayed posts run.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Idles the main looper until [done] holds (work and the licence answer run on other threads). */
    private fun <T> await(what: String, probe: () -> T?): T {
        // At most 400 rounds with a 25 ms sleep each, about ten seconds of wall time, before the
        // test fails.
        repeat(400) {
            idle()
            // repeat is inline, so this return leaves await itself with the first non-null probe
            // result.
            probe()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** The app's remote defaults (e.g. show_poll_1 on), loaded as Splash has them loaded on every launch. */
    private fun loadRemoteDefaults() {
        // The request's own id is polled below, so other runs of the same worker cannot satisfy
        // the wait.
        val defaults = OneTimeWorkRequest.Builder(RemoteConfigWorker::class.java).build()
        WorkManager.getInstance(app).enqueue(defaults)
        // takeIf yields null until the work has SUCCEEDED, so await keeps looping; work that fails
        // or is cancelled ends in a timeout.
        await("remote defaults") { WorkManager.getInstance(app).getWorkInfoById(defaults.id).get(5, TimeUnit.SECONDS).takeIf { it.state == WorkInfo.State.SUCCEEDED } }
    }

    /**
     * setup drives create through resume, and the idle runs whatever those steps posted to the
     * main looper.
     */
    private fun home(intent: Intent = Intent(app, MainActivity::class.java)): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { idle() }

    /**
     * Dialog fragments count as fragments here, so this finds a shown dialog of type T, or null
     * when none is attached.
     */
    private inline fun <reified T> AppCompatActivity.dialogOf(): T? =
        supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    @Test
    fun launchStartsTheAppAndSplashOpensHome() {
        // App: Koin, the session count
        assertEquals(1, prefs.sessionCount)
        // No preferences are set first, so the splash runs on a fresh start.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Three seconds of looper time pass, enough for the splash to hand over to MainActivity as
        // the next assertion expects.
        idle(3)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
        // The worker is found by a tag equal to its class name, and any instance that has
        // SUCCEEDED satisfies the wait.
        val work = await("remote config work") {
            WorkManager.getInstance(app).getWorkInfosByTag(RemoteConfigWorker::class.java.name)
                .get(5, TimeUnit.SECONDS).firstOrNull { it.state == WorkInfo.State.SUCCEEDED }
        }
        assertNotNull(work)
        // AppLifecycle, registered by App, starts its foreground work once a screen is in front
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        // A receiver for the connectivity broadcast must be registered once a screen is in front.
        assertTrue(shadowOf(app).getReceiversForIntent(Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isNotEmpty())
    }

    @Test
    fun licenceRefusalShowsAFixedDialogWhoseButtonOpensTheStoreAndFinishes() {
        // Marked as shown so the GDPR notice does not open alongside the licence dialog on Home.
        prefs["shownGdpr"] = true
        loadRemoteDefaults()
        // Each screen is built with the intent the app uses for it, so every entry point gets its
        // own licence check.
        val screens = listOf(MainActivity::class.java to Intent(app, MainActivity::class.java),
            PaintActivity::class.java to PaintActivity.createIntent(app, "all", "all_1", false, null),
            ShareActivity::class.java to Intent(app, ShareActivity::class.java).putExtra("image_id", "all_1"))
        // ShadowDialog keeps every dialog shown during the test, including those of earlier
        // screens, so already checked dialogs are skipped and each screen must show a new one.
        val seen = mutableSetOf<AlertDialog>()
        for ((screen, intent) in screens) {
            val controller = Robolectric.buildActivity(screen, intent).setup()
            val activity = controller.get()
            val dialog = await("licence dialog on ${screen.simpleName}") {
                ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().firstOrNull { it.isShowing && it !in seen }
            }
            seen += dialog
            // Not cancelable, so back cannot dismiss the dialog and get past the check.
            assertFalse(shadowOf(dialog).isCancelable)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            // The positive button must start a view intent with exactly this store URI.
            assertEquals(Uri.parse("market://details?id=com.mitalix.paintbynumber"), shadowOf(activity).nextStartedActivity.data)
            assertTrue(activity.isFinishing)
            // The finished screen is torn down before the next one is built.
            controller.pause().stop().destroy()
        }
    }

    @Test
    fun frameClearsNotificationsAndSchedulesRemindersOnlyWhilePaused() {
        prefs["shownGdpr"] = true
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A notification is posted before Home exists, so the emptiness check below shows that
        // opening Home cleared it.
        nm.notify(7, Notification.Builder(app, App.NOTIFICATION_CHANNEL_ID).setSmallIcon(R.drawable.ic_gift).build())
        val home = home()
        assertTrue(shadowOf(nm).allNotifications.isEmpty())
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.get().requestedOrientation)
        // The lambda queries WorkManager again on every call, so each await sees the current
        // states.
        val reminders = { WorkManager.getInstance(app).getWorkInfosByTag("notificationsTag").get(5, TimeUnit.SECONDS) }
        home.pause()
        // The list must be non-empty here, because all on an empty list is true.
        await("reminders") { reminders().takeIf { it.isNotEmpty() && it.all { w -> w.state == WorkInfo.State.ENQUEUED } } }
        home.resume()
        await("reminders cancelled") { reminders().takeIf { it.all { w -> w.state == WorkInfo.State.CANCELLED } } }
    }

    /**
     * Each step is checked on Home as the user sees it, including after recreation.
     */
    @Test
    fun bottomNavigationSwapsTabsKeepsTheTabAndShowsBadgesInTheAccentColour() {
        prefs["shownGdpr"] = true
        val home = home()
        val nav = home.get().findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        assertTrue(home.get().supportFragmentManager.findFragmentById(R.id.container) is GalleryFragment)
        // Only the checked-state tint is compared, and it must equal the app's theme colour.
        assertEquals(app.themeColor, nav.itemIconTintList!!.getColorForState(intArrayOf(android.R.attr.state_checked), 0))
        nav.selectedItemId = R.id.dailyFragment
        idle()
        assertTrue(home.get().supportFragmentManager.findFragmentByTag("daily") is DailyFragment)
        // Recreation destroys and rebuilds the activity, so the selected tab must come back from
        // saved state.
        home.recreate()
        idle()
        assertEquals(R.id.dailyFragment, home.get().findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId)
        // The daily badge follows its preference while Home is resumed
        prefs.needToShowDailyBadge = true
        // One second of looper time lets the preference change reach the resumed screen.
        idle(1)
        // Index 0 of the navigation view is the menu view and index 1 within it is the daily item;
        // the item's last child is checked for full alpha.
        val dailyItem = (home.get().findViewById<BottomNavigationView>(R.id.bottomNavigationView).getChildAt(0) as android.view.ViewGroup).getChildAt(1) as android.view.ViewGroup
        assertEquals(1f, dailyItem.getChildAt(dailyItem.childCount - 1).alpha)
    }

    @Test
    fun gdprNoticeOnlyOnAFreshStartUntilContinued() {
        // shownGdpr is left unset, as on a fresh start, so the notice must appear.
        val first = home()
        val gdpr = first.get().dialogOf<GdprDialog>()!!
        gdpr.requireView().findViewById<android.view.View>(R.id.btn_continue).performClick()
        idle()
        assertTrue(prefs.shownGdpr)
        // A second Home built after continuing must not show the notice again.
        assertNull(home().get().dialogOf<GdprDialog>())
        // Back on the notice leaves
        prefs["shownGdpr"] = false
        val again = home()
        // Cancelling the dialog takes the same path as pressing back on it.
        again.get().dialogOf<GdprDialog>()!!.dialog!!.cancel()
        idle()
        assertTrue(again.get().isFinishing)
    }

    @Test
    fun questionnaireFromTheFifteenthSessionOnceAndUpdatePrompt() {
        prefs["shownGdpr"] = true
        loadRemoteDefaults()
        // With 14 sessions the questionnaire stays hidden; 15 is the first count that shows it.
        prefs.sessionCount = 14
        assertNull(home().get().dialogOf<QuestionnaireDialog>())
        prefs.sessionCount = 15
        val home = home()
        assertNotNull(home.get().dialogOf<QuestionnaireDialog>())
        // A third Home at the same count shows nothing, so the questionnaire appears once.
        assertNull(home().get().dialogOf<QuestionnaireDialog>())
        // An update reported by Play shows the update prompt
        val fake = FakeAppUpdateManager(app).apply { setUpdateAvailable(2) }
        // The fake's info is handed straight to the listener, as if the Play request had
        // succeeded.
        UpdateInfoListener(home.get().activityViewModel).onSuccess(fake.appUpdateInfo.result)
        idle()
        assertNotNull(home.get().dialogOf<UpdateDialogFragment>())
    }
}
