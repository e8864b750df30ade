/*
 * Drives MainActivity under Robolectric through its gallery, paint, daily, settings and my-works
 * screens, and checks what each list shows and what each tap starts. Each test builds the activity
 * with start(), switches screens with tab(), then polls with waitUntil(). Polling is needed
 * because syncing, the daily work and database queries finish on background threads, while
 * Robolectric's main looper only runs when the test idles it. Lists are read from each page's
 * RecyclerView ListAdapter. Pictures are marked in progress or completed through the
 * UpdateProgressUseCase taken from Koin, so the lists change as they would after painting.
 */
package com.mitalix.pbn.presentation.fragment

import com.mitalix.pbn.PictureServerRule
import org.junit.ClassRule
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.calendar.list.DailyMonthHeader
import app.calendar.list.DailyYearHeader
import app.calendar.list.DatedUiImage
import app.data.prefs.AppPreferences
import app.puzzle.mapper.UpdateProgressParam
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.App
import com.mitalix.pbn.data.memory.Category
import com.mitalix.pbn.domain.usecase.UpdateProgressUseCase
import com.mitalix.pbn.presentation.activity.MainActivity
import com.mitalix.pbn.presentation.activity.PaintActivity
import com.mitalix.pbn.presentation.activity.ShareActivity
import com.mitalix.pbn.presentation.entity.UiImage
import com.mitalix.pbn.presentation.adapter.ImagesAdapter
import app.home.viewmodel.DailyViewModel
import androidx.lifecycle.LiveData
import org.koin.androidx.viewmodel.ext.android.getViewModel
import com.mitalix.pbn.presentation.fragment.dialogs.RewardedVideoDialog
import io.reactivex.schedulers.Schedulers
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The home lists as MainActivity opens them at app start: the bundled pictures synced into the
 * database and unlocked by the daily work against the stand-in server's time (2020-06-01).
 */
@RunWith(RobolectricTestRunner::class)
class HomeListsTest {

    /**
     * One PictureServerRule serves every test in the class; as a class rule it starts before the
     * first test and stops after the last.
     */
    companion object {
        @ClassRule @JvmField val server = PictureServerRule()
    }

    private lateinit var activity: MainActivity

    /**
     * Advances the paused main looper's clock by ms and runs every task due by then; with 0 it
     * runs only what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Lets the main looper and the background threads (sync, daily work, Room) run until [done]. */
    private fun waitUntil(what: String, done: () -> Boolean) {
        // Polls for up to 20 seconds of wall time. Each round runs 50 ms of main-looper work,
        // checks the condition, then sleeps 50 ms of real time so background threads can post
        // their results. A condition still false at the deadline fails the test with a message
        // naming what was awaited.
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            idle(50)
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun tab(id: Int) {
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = id
        idle()
    }

    /**
     * The fragment MainActivity added under this tag; the !! makes a missing screen fail at once.
     */
    private fun screen(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag)!!

    /**
     * ViewPager2's FragmentStateAdapter tags each page fragment "f" followed by its item id, which
     * equals the position when ids are not overridden; the result is null until the page has been
     * created.
     */
    private fun Fragment.page(position: Int) = childFragmentManager.findFragmentByTag("f$position")

    private fun recycler(page: Fragment?) = page?.view?.findViewById<RecyclerView>(R.id.recycler_view)

    /**
     * Any missing link (no page, no view, no adapter) gives an empty list, so wait conditions
     * simply stay false until the page is ready.
     */
    @Suppress("UNCHECKED_CAST")
    private fun items(page: Fragment?): List<Any> =
        (recycler(page)?.adapter as ListAdapter<Any, *>?)?.currentList ?: emptyList()

    /**
     * Casts every item to UiImage, so it only suits lists without header rows; the daily list is
     * read with items() instead.
     */
    private fun ids(page: Fragment?) = items(page).map { (it as UiImage).imageId }

    private fun tap(page: Fragment, imageId: String) {
        // The picture must be listed, because a missing id gives -1 and the holder lookup below
        // then fails. Scrolling first and idling lets the RecyclerView lay out and bind a holder
        // for that position before it is clicked.
        val position = items(page).indexOfFirst { (it as UiImage).imageId == imageId }
        val rv = recycler(page)!!
        rv.scrollToPosition(position)
        idle()
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /**
     * Records progress for the picture with the set {1} through the use case from Koin. It is
     * subscribed on the io scheduler and blocked on until it completes, so the database holds the
     * change before the test polls the lists.
     */
    private fun progress(imageId: String, completed: Boolean) =
        GlobalContext.get().get<UpdateProgressUseCase>()(UpdateProgressParam(imageId, setOf(1), completed))
            .subscribeOn(Schedulers.io()).blockingAwait()

    @Test
    fun galleryTabsListEachCategoryOnItsPageInItsColour() {
        start()
        val gallery = screen("gallery")
        val tabs = gallery.requireView().findViewById<TabLayout>(R.id.tabs)
        val pager = gallery.requireView().findViewById<ViewPager2>(R.id.category_view_pager)
        // There is one tab per Category value, in enum order, which lets the tests select a
        // category's tab and page by its ordinal.
        assertEquals(Category.values().size, tabs.tabCount)
        assertEquals(activity.getString(Category.ALL.nameResId), tabs.getTabAt(0)!!.customView!!.findViewById<TextView>(R.id.tab_text).text)
        waitUntil("the ALL page") { ids(gallery.page(0)).containsAll(listOf("all_1", "all_2", "animals_1")) }

        // a row bound at a position its holder does not know yet shows that position's picture
        val adapter = recycler(gallery.page(0))!!.adapter as ImagesAdapter
        // Creates and binds a holder by hand at position 1, outside the RecyclerView's own layout,
        // to check that binding uses the position it is given.
        val holder = adapter.onCreateViewHolder(recycler(gallery.page(0))!!, adapter.getItemViewType(1))
        adapter.onBindViewHolder(holder, 1)
        assertEquals(ids(gallery.page(0))[1], (holder as ImagesAdapter.ImageViewHolder).itemId.text)

        tabs.getTabAt(Category.ANIMALS.ordinal)!!.select()
        idle(1000)
        assertEquals(Category.ANIMALS.ordinal, pager.currentItem)
        val animals = ContextCompat.getColor(activity, Category.ANIMALS.colorRes)
        assertEquals(animals, (gallery.requireView().findViewById<Toolbar>(R.id.toolbar).background as ColorDrawable).color)
        assertEquals(animals, (activity.application as App).themeColor)
        // A tab that is no longer selected shows its icon at 0.75 alpha.
        assertEquals(0.75f, tabs.getTabAt(0)!!.customView!!.findViewById<View>(R.id.category_icon).alpha)
        waitUntil("the ANIMALS page") { ids(gallery.page(Category.ANIMALS.ordinal)) == listOf("animals_1") }

        tabs.getTabAt(Category.HARD.ordinal)!!.select()
        waitUntil("the HARD page") { ids(gallery.page(Category.HARD.ordinal)) == listOf("hard_1") }

        // the bonus picture is still locked: the page offers the Facebook page instead
        tabs.getTabAt(Category.BONUS.ordinal)!!.select()
        waitUntil("the BONUS page") { gallery.page(Category.BONUS.ordinal)?.view != null }
        idle(500)
        val bonus = gallery.page(Category.BONUS.ordinal)!!.requireView()
        assertEquals(View.VISIBLE, bonus.findViewById<View>(R.id.linearLayout).visibility)
        assertEquals(View.GONE, bonus.findViewById<View>(R.id.card_banner).visibility)
        bonus.findViewById<View>(R.id.visit_button).performClick()
        // The visit button starts an ACTION_VIEW intent; Robolectric records the intent instead of
        // opening anything.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun tapOpensShareForOwnedTheVideoDialogForRewardedAndPaintForTheRest() {
        start()
        val all = screen("gallery").page(0)!!
        waitUntil("the ALL page") { ids(all).containsAll(listOf("all_1", "all_2")) }

        tap(all, "all_1")
        // Robolectric keeps started intents in a queue, and nextStartedActivity takes the oldest
        // one.
        val paint = shadowOf(activity).nextStartedActivity
        assertEquals(PaintActivity::class.java.name, paint.component!!.className)
        assertEquals("all_1", paint.getStringExtra("EXTRA_IMAGE_ID"))

        Thread.sleep(1100) // taps within a second count once
        tap(all, "all_2")
        // A rewarded picture shows RewardedVideoDialog, added with its class name as tag, instead
        // of starting PaintActivity.
        assertNotNull(activity.supportFragmentManager.findFragmentByTag(RewardedVideoDialog::class.java.name))

        // Completing all_1 makes it owned once the list reloads, which switches its tap target
        // from painting to sharing.
        progress("all_1", completed = true)
        waitUntil("all_1 finished") { (items(all).first { (it as UiImage).imageId == "all_1" } as UiImage).owned }
        Thread.sleep(1100)
        tap(all, "all_1")
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(ShareActivity::class.java.name, share.component!!.className)
        // The share screen takes the id under the "image_id" extra, not the paint screen's
        // "EXTRA_IMAGE_ID".
        assertEquals("all_1", share.getStringExtra("image_id"))
    }

    @Test
    fun dailyTabShowsTheCalendarUnderYearAndMonthAndClearsTheBadge() {
        start()
        val prefs = GlobalContext.get().get<AppPreferences>()
        // The badge flag is set by the daily work; waiting for it first lets the last check show
        // that opening the tab cleared it.
        waitUntil("the daily work raised the badge") { prefs.needToShowDailyBadge }

        tab(R.id.dailyFragment)
        val daily = screen("daily")
        waitUntil("the daily list") { items(daily).isNotEmpty() }
        val list = items(daily)
        // The list starts with a year header, then a month header, then the dated pictures of that
        // month.
        assertEquals(2020, (list[0] as DailyYearHeader).date!![java.util.Calendar.YEAR])
        assertEquals(java.util.Calendar.JANUARY, (list[1] as DailyMonthHeader).date!![java.util.Calendar.MONTH])
        assertEquals("daily_1", (list[2] as DatedUiImage).imageId)
        // Gives the RecyclerView time to lay out and bind the header rows read below.
        idle(100)
        val rows = recycler(daily)!!
        assertEquals("2020", rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.section_name).text)
        assertEquals(activity.getString(R.string.january), rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.section_name).text)
        // Showing the daily screen resets the badge flag.
        assertFalse(prefs.needToShowDailyBadge)
    }

    @Test
    fun screensMadeAgainKeepOneSubscriptionEach() {
        start()
        // the view is destroyed and made again, as when a screen comes back from a back stack
        fun makeViewAgain(screen: Fragment) = repeat(2) {
            // commitNow applies each transaction at once. Detach destroys the fragment's view but
            // keeps the fragment and its ViewModel, and attach creates the view again, so view
            // setup runs twice more over the two rounds.
            activity.supportFragmentManager.beginTransaction().detach(screen).commitNow()
            activity.supportFragmentManager.beginTransaction().attach(screen).commitNow()
            idle()
        }
        tab(R.id.dailyFragment)
        val daily = screen("daily")
        val dailyVm = daily.getViewModel<DailyViewModel>()
        // CompositeDisposable's size counts the subscriptions the ViewModel holds; it must not
        // grow when the view is made again.
        val subscriptions = dailyVm.disposables.size()
        makeViewAgain(daily)
        assertEquals(subscriptions, dailyVm.disposables.size())

        tab(R.id.settingsFragment)
        val hasNoAds = activity.billingViewModel.hasNoAds
        // LiveData keeps its observers in the private field mObservers; reading that map's size by
        // reflection counts them, and the count must stay the same after the settings view is made
        // again.
        fun observers() = LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }
            .get(hasNoAds).let { it.javaClass.getMethod("size").invoke(it) as Int }
        val observing = observers()
        makeViewAgain(screen("settings"))
        assertEquals(observing, observers())
    }

    @Test
    fun myWorksSplitsInProgressFromCompletedAndTheEmptyStateLeadsToTheGallery() {
        start()
        tab(R.id.myWorksFragment)
        val works = screen("my_works")
        val tabs = works.requireView().findViewById<TabLayout>(R.id.tabs)
        // The second My Works tab is the completed list; its custom view is itself the TextView.
        assertEquals(activity.getString(R.string.my_works_tab_completed), (tabs.getTabAt(1)!!.customView as TextView).text)
        val inProgress = works.page(0)!!
        waitUntil("the empty state") { inProgress.requireView().findViewById<View>(R.id.my_works_empty_button).visibility == View.VISIBLE }

        // animals_1 is left unfinished and hard_1 is completed, so each lands on a different page.
        progress("animals_1", completed = false)
        progress("hard_1", completed = true)
        waitUntil("the picture in progress") { ids(inProgress) == listOf("animals_1") }
        assertEquals(View.GONE, inProgress.requireView().findViewById<View>(R.id.my_works_empty_button).visibility)
        tabs.getTabAt(1)!!.select()
        waitUntil("the completed picture") { ids(works.page(1)) == listOf("hard_1") }

        // Completing animals_1 moves it to the completed page and leaves the in-progress page
        // empty again.
        progress("animals_1", completed = true)
        tabs.getTabAt(0)!!.select()
        waitUntil("the empty state again") { inProgress.requireView().findViewById<View>(R.id.my_works_empty_button).visibility == View.VISIBLE }
        inProgress.requireView().findViewById<View>(R.id.my_works_empty_button).performClick()
        idle()
        // The empty-state button switches the bottom navigation to the gallery screen.
        assertEquals(R.id.galleryFragment, activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId)
        assertTrue(screen("gallery").isVisible)
    }
}
