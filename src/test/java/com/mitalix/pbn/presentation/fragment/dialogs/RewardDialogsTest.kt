/*
 * Opens MainActivity under Robolectric, sometimes with a link intent, and checks the gift, daily
 * hint bonus, bonus picture and rewarded picture dialogs along with the hint counts they grant.
 * home() destroys the previous activity before building a new one, so only one Home is alive at a
 * time. find() searches every level of fragment managers, so a dialog is found whichever manager
 * added it. waitFor() polls with main-looper idling and real sleeps because remote config, syncing
 * and Room work run off the main thread.
 */
package com.mitalix.pbn.presentation.fragment.dialogs

import com.mitalix.pbn.PictureServerRule
import org.junit.ClassRule
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.mitalix.pbn.presentation.entity.UiImage
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.data.sharedprefs.SecurePrefs
import com.mitalix.pbn.presentation.activity.MainActivity
import com.mitalix.pbn.presentation.activity.PaintActivity
import org.junit.After
import java.time.Duration
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import android.widget.TextView
import org.robolectric.shadows.ShadowToast

/** Gift, daily hint bonus, bonus picture and rewarded picture dialogs, opened from Home. */
@RunWith(RobolectricTestRunner::class)
class RewardDialogsTest {

    /**
     * A single PictureServerRule runs for the whole class.
     */
    companion object {
        @ClassRule @JvmField val server = PictureServerRule()
    }

    @Before
    fun setUp() {
        // the values RemoteConfigWorker loads from res/xml/remote_config_defaults.xml
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf(
            "release_daily_bonus_hint" to true,
            "quantity_for_daily_bonus_hint" to 2,
            "multiplier_for_daily_bonus_hint" to 3
        ))
    }

    @After
    fun tearDown() = stopKoin()

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Lets the main looper and the background threads (sync, daily work, Room) run until [what] answers. */
    private fun <T> waitFor(what: () -> T?): T {
        // Polls for up to 20 seconds, each round giving 50 ms of main-looper time, running the
        // query, then sleeping 50 ms of real time. The first non-null answer is returned, and a
        // timeout fails the test.
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            idle(50)
            what()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    /**
     * takeIf turns a true condition into the non-null value waitFor needs, and a false one into
     * null.
     */
    private fun waitUntil(done: () -> Boolean) = waitFor { true.takeIf { done() } }

    /**
     * Walks the fragment tree depth first, listing each fragment before those of its child
     * manager.
     */
    private fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    /**
     * Returns the first added fragment of type T anywhere in the tree, or null.
     */
    private inline fun <reified T : Fragment> MainActivity.find(): T? = all(supportFragmentManager).filterIsInstance<T>().firstOrNull { it.isAdded }

    /**
     * Controller of the Home opened last, kept so home() can close it before opening another.
     */
    private var screen: ActivityController<MainActivity>? = null

    /** Home as the launcher (or a link) opens it; a Home opened before is left first. */
    private fun home(intent: Intent? = null): MainActivity {
        // The previous Home is paused, stopped and destroyed first, so its fragments and dialogs
        // do not remain alongside the new one.
        screen?.pause()?.stop()?.destroy()
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { screen = it }.get()
    }

    /**
     * Resolved from Koin on every use, since the context is cleared after each test.
     */
    private val securePrefs get() = GlobalContext.get().get<SecurePrefs>()

    @Test
    fun giftIconOpensTheGiftWithOneHintAndAVideoForMore() {
        var activity = home()
        val gift = activity.findViewById<View>(R.id.gift)
        // The click waits until the gift icon is visible, which happens only once Home shows it.
        waitFor { gift.takeIf { it.visibility == View.VISIBLE } }
        val before = securePrefs.hintCountIncrement
        gift.performClick()
        waitFor { activity.find<GiftDialog>() }
        // Opening the gift adds one hint.
        assertEquals(before + 1, securePrefs.hintCountIncrement)

        // turned with the gift open: the same gift, no second hint
        activity = screen!!.recreate().get()
        // recreate() rebuilds the activity as a configuration change does; the restored GiftDialog
        // must not grant its hint again.
        val dialog = waitFor { activity.find<GiftDialog>() }
        assertEquals(before + 1, securePrefs.hintCountIncrement)

        dialog.requireView().findViewById<View>(R.id.multiple_hints).performClick()
        waitUntil { activity.find<GiftDialog>() == null }
        // The video button adds three more hints, closes the dialog and hides the gift icon.
        assertEquals(before + 1 + 3, securePrefs.hintCountIncrement)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.gift).visibility)
    }

    /** The gallery's ALL page (as HomeListsTest finds it) once the bundled pictures are listed. */
    private fun allPage(activity: MainActivity): RecyclerView {
        // The gallery's ViewPager2 page fragments live in its child manager, with the first page
        // tagged "f0".
        val pages = activity.supportFragmentManager.findFragmentByTag("gallery")!!.childFragmentManager
        // Returns the list only once all_2 is among its items.
        return waitFor { pages.findFragmentByTag("f0")?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.takeIf { list -> items(list).any { it.imageId == "all_2" } } }
    }

    @Suppress("UNCHECKED_CAST")
    private fun items(list: RecyclerView) = (list.adapter as ListAdapter<UiImage, *>).currentList

    /** The day before the stand-in server's (2020-06-01). */
    private val dayBefore = Instant.parse("2020-05-31T12:00:00Z").toEpochMilli()

    @Test
    fun dailyHintBonusOnTheAllTabGivesTwoOrSixByVideo() {
        // Moving the last bonus time back to the previous day makes today a new bonus day when
        // Home opens.
        securePrefs.lastTimeGotBonus = dayBefore
        var activity = home()
        var dialog = waitFor { activity.find<BonusHintDialog>() }
        val before = securePrefs.hintCountIncrement
        // one_hint takes the plain bonus of two hints and closes the dialog.
        dialog.requireView().findViewById<View>(R.id.one_hint).performClick()
        idle()
        assertEquals(before + 2, securePrefs.hintCountIncrement)
        assertNull(activity.find<BonusHintDialog>())

        // the next day the video path gives 2 x 3
        securePrefs.lastTimeGotBonus = dayBefore
        // Opening a new Home after moving the last bonus day back again shows the dialog a second
        // time.
        activity = home()
        dialog = waitFor { activity.find<BonusHintDialog>() }
        dialog.requireView().findViewById<View>(R.id.multiple_hints).performClick()
        waitUntil { activity.find<BonusHintDialog>() == null }
        // before was read ahead of the first bonus, so the total adds two plus six.
        assertEquals(before + 2 + 6, securePrefs.hintCountIncrement)
    }

    @Test
    fun theHintBonusWaitsForANewDayAndStopsAfterThreeCloses() {
        // first start: the day is only recorded, no bonus
        var activity = home()
        // The first start records a last bonus time instead of showing the dialog; after that, the
        // day must be moved back each time.
        waitUntil { securePrefs.lastTimeGotBonus != 0L }
        idle(1000)
        assertNull(activity.find<BonusHintDialog>())
        // Each round moves the day back, opens Home and closes the dialog with its close button,
        // so the close count reaches 3.
        repeat(3) {
            securePrefs.lastTimeGotBonus = dayBefore
            activity = home()
            waitFor { activity.find<BonusHintDialog>() }.requireView().findViewById<View>(R.id.close_btn).performClick()
            idle()
        }
        assertEquals(3, securePrefs.closedHintBonusCount)
        securePrefs.lastTimeGotBonus = dayBefore
        activity = home()
        idle(3000)
        // After three closes no dialog appears, even on a new day and after three seconds of
        // idling.
        assertNull(activity.find<BonusHintDialog>())
    }

    @Test
    fun bonusDeepLinkUnlocksThePictureOnceAndSaysSoTheSecondTime() {
        // the bundled pictures are in the database once Home has been opened
        allPage(home())
        // (Home clears the data of the intent it was given)
        fun link() = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/bonus?imageId=bonus_1"))
        // A view intent whose imageId query names the bonus picture opens BonusImageDialog.
        val activity = home(link())
        val dialog = waitFor { activity.find<BonusImageDialog>() }
        // Claiming unlocks the picture and closes the dialog.
        dialog.requireView().findViewById<View>(R.id.claim_button).performClick()
        idle()
        assertNull(activity.find<BonusImageDialog>())

        // The same link a second time brings an alert with the repeated-bonus message instead of
        // the claim dialog; waitFor fails the test if that alert never shows.
        val again = home(link())
        // (the licence dialog, which the LVL stand-in always brings, may show over it)
        waitFor { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().firstOrNull { it.isShowing &&
            it.findViewById<TextView>(android.R.id.message)?.text == again.getString(R.string.dialog_bonus_repeated_message) } }
    }

    @Test
    fun rewardedPictureDialogWatchesAVideoOrFailsToBuyNoAds() {
        val activity = home()
        // all_2 is the bundled rewarded picture
        val list = allPage(activity)
        // all_2 is already listed, because allPage waited for it; scrolling and idling bind its
        // holder before the click.
        val position = items(list).indexOfFirst { it.imageId == "all_2" }
        list.scrollToPosition(position)
        idle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        val dialog = waitFor { activity.find<RewardedVideoDialog>() }

        dialog.requireView().findViewById<View>(R.id.remove_ads_button).performClick()
        // Waits for any toast, then checks that it is the billing-unavailable message.
        waitFor { ShadowToast.getTextOfLatestToast() }
        assertEquals(activity.getString(R.string.error_billing_unavailable), ShadowToast.getTextOfLatestToast())

        dialog.requireView().findViewById<View>(R.id.watch_button).performClick()
        // Watching the video starts PaintActivity flagged as rewarded and dismisses the dialog.
        val paint = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(PaintActivity::class.java.name, paint.component!!.className)
        assertTrue(paint.getBooleanExtra("EXTRA_IS_REWARDED", false))
        assertNull(activity.find<RewardedVideoDialog>())
    }
}
