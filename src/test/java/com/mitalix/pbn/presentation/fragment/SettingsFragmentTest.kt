/*
 * Opens the Settings screen in MainActivity under Robolectric and checks several behaviours: each
 * row stores its preference, an unpaid no-ads purchase reports an error, the link rows start the
 * expected intents, and following a social network grants hints once. openSettings() returns the
 * ActivityController along with the fragment's view, so the tests can pause and resume the
 * activity as if leaving and coming back. Prefs and SecurePrefs are read from Koin to check what
 * the taps stored.
 */
package com.mitalix.pbn.presentation.fragment

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.NotificationCompat
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.data.sharedprefs.Prefs
import com.mitalix.pbn.data.sharedprefs.SecurePrefs
import com.mitalix.pbn.marketUri
import com.mitalix.pbn.presentation.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.widget.TextView
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {

    /**
     * Clears Koin's global context after each test, so the next test does not see this test's
     * instances.
     */
    @After
    fun tearDown() = stopKoin()

    /**
     * Runs only the main-looper tasks already due, without moving the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Home as the launcher opens it, then the Settings tab as a user taps it. */
    private fun openSettings(): Pair<ActivityController<MainActivity>, View> {
        // setup() takes the activity through create, start and resume; the bottom navigation then
        // selects Settings the way a tap would.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.settingsFragment
        idle()
        return controller to controller.get().supportFragmentManager.findFragmentByTag("settings")!!.requireView()
    }

    private fun tap(view: View, id: Int) {
        view.findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun switchesStoreTheirPrefsPurchaseFailsUnpaidAndLinksOpen() {
        val (controller, view) = openSettings()
        val activity = controller.get()
        val prefs = GlobalContext.get().get<Prefs>()
        val notificationManager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A notification posted beforehand shows that turning notifications off also cancels what
        // is already shown.
        notificationManager.notify(1, NotificationCompat.Builder(activity, "notificationPbn").setSmallIcon(R.drawable.ic_hint).build())

        assertTrue(view.findViewById<SwitchCompat>(R.id.switch_notify).isChecked)
        tap(view, R.id.notifications_ll)
        assertFalse(prefs.isAllowNotifications)
        assertFalse(view.findViewById<SwitchCompat>(R.id.switch_notify).isChecked)
        assertTrue(shadowOf(notificationManager).allNotifications.isEmpty())
        // leaving the screen schedules no reminder now
        controller.pause()
        idle()
        // All reminders under the tag must be cancelled; an empty list also passes, since all() is
        // true when there are no items.
        val reminders = WorkManager.getInstance(activity).getWorkInfosByTag("notificationsTag").get(10, TimeUnit.SECONDS)
        assertTrue(reminders.all { it.state == WorkInfo.State.CANCELLED })
        controller.resume()
        idle()

        tap(view, R.id.vibro_ll)
        assertFalse(prefs.isAllowVibro)
        assertFalse(view.findViewById<SwitchCompat>(R.id.switch_vibro).isChecked)
        // The hide-colored switch is checked against its starting value, so the test holds
        // whichever way the preference begins.
        val hideColored = prefs.isHideColored
        tap(view, R.id.hide_colored_ll)
        assertEquals(!hideColored, prefs.isHideColored)
        assertEquals(!hideColored, view.findViewById<SwitchCompat>(R.id.switch_hide_colored).isChecked)

        // once billing has answered that nothing is owned, the stand-in answers the no-ads purchase
        // unpaid: an error toast, nothing owned
        for (i in 0 until 500) { idle(); if (activity.billingViewModel.hasNoAds.value == false) break; Thread.sleep(10) }
        // The poll just above waits up to 500 rounds of about 10 ms for billing to report no-ads
        // as unowned, but does not fail if that answer never comes.
        tap(view, R.id.billing_view)
        // a toast, or for "billing unavailable" (code 3) the dialog leading to the sync settings
        fun billingError() = ShadowToast.getTextOfLatestToast() == activity.getString(R.string.billing_error) ||
            ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text == activity.getString(R.string.error_billing_unavailable) }
        // Polls the same way for either form of error, then asserts, so a missing error fails the
        // test.
        for (i in 0 until 500) { idle(); if (billingError()) break; Thread.sleep(10) }
        assertTrue(billingError())
        // The purchase row stays visible because nothing became owned.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.billing_view).visibility)

        val shadow = shadowOf(activity)
        // Clearing the recorded intents first makes each nextStartedActivity below belong to the
        // tap just before it.
        shadow.clearNextStartedActivities()
        tap(view, R.id.contact_ll)
        // The contact link is only checked by its prefix.
        assertTrue(shadow.nextStartedActivity.data.toString().startsWith("https://app.example/android_pbn/support/"))
        tap(view, R.id.rate_ll)
        assertEquals(marketUri, shadow.nextStartedActivity.data)
        tap(view, R.id.terms_ll)
        assertEquals("https://app.example/android_pbn/terms/", shadow.nextStartedActivity.data.toString())
        tap(view, R.id.privacy_ll)
        assertEquals("https://app.example/android_pbn/privacy/", shadow.nextStartedActivity.data.toString())
    }

    @Test
    fun followingEachNetworkGivesFiveHintsOnceAndHidesItsButton() {
        val (controller, view) = openSettings()
        val securePrefs = GlobalContext.get().get<SecurePrefs>()
        // The hint count before following, so each step can check the increase.
        val before = securePrefs.hintCountIncrement
        val shadow = shadowOf(controller.get())

        tap(view, R.id.follow_facebook_btn)
        assertEquals(Intent.ACTION_VIEW, shadow.nextStartedActivity.action)
        // Following the first network starts an ACTION_VIEW intent and adds five hints.
        assertEquals(before + 5, securePrefs.hintCountIncrement)
        tap(view, R.id.visit_facebook)
        // Its visit link opens the page again but grants nothing more.
        assertEquals(before + 5, securePrefs.hintCountIncrement)

        // back from the page: the followed network's button is gone
        controller.pause().stop().restart().resume()
        // Pause, stop, restart and resume run the fragment through coming back to the front, after
        // which the followed network's button must be hidden.
        idle()
        assertEquals(View.GONE, view.findViewById<View>(R.id.follow_facebook_btn).visibility)

        tap(view, R.id.follow_instagram_btn)
        assertEquals("https://www.instagram.com/exampleapp/", shadow.nextStartedActivity.data.toString())
        // The second network adds another five, ten over the starting count.
        assertEquals(before + 10, securePrefs.hintCountIncrement)
        controller.pause().stop().restart().resume()
        idle()
        // With both networks followed, the whole free-hints panel is hidden.
        assertEquals(View.GONE, view.findViewById<View>(R.id.free_hints_panel).visibility)
    }
}
