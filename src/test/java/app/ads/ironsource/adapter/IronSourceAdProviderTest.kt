/*
 * Drives the IronSource ad provider through its rewarded, interstitial and banner flows on a
 * Robolectric activity, then checks what the provider reports back. The host activity holds the
 * listener list that the provider calls into. setUp registers an AdStatistics instance and a proxy
 * that records the name of every callback in call order, so each test reads the provider's effect
 * through events and statistics. setUp then starts, resumes and initializes the provider and
 * drains the main looper before any test runs.
 */
package app.ads.ironsource.adapter

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import app.data.prefs.AppPrefs
import com.ironsource.mediationsdk.IronSourceBannerLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class IronSourceAdProviderTest {

    /** A screen that keeps the ad listeners, as the app's ad screens do. */
    class HostActivity : Activity(), RewardedVideoListenerRegistry {
        /**
         * Keeps registration order, and getListeners hands out this same list rather than a copy,
         * so later adds and removes show through it.
         */
        private val callbacks = mutableListOf<RewardedVideoCallbacks>()
        override fun addListener(callback: RewardedVideoCallbacks) { callbacks.add(callback) }
        override fun removeListener(callback: RewardedVideoCallbacks) { callbacks.remove(callback) }
        override fun getListeners() = callbacks
    }

    private lateinit var activity: HostActivity
    private lateinit var provider: IronSourceAdProvider
    private lateinit var statistics: AdStatistics
    /**
     * Method names of every callback the proxy receives, in call order, with duplicates kept.
     */
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        statistics = AdStatistics(AppPrefs(activity))
        activity.addListener(statistics)
        // The proxy answers any RewardedVideoCallbacks method by appending its name, so no
        // callback needs its own implementation here.
        activity.addListener(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RewardedVideoCallbacks::class.java))
        { _, method, _ -> events.add(method.name) } as RewardedVideoCallbacks)
        // The order AdActivity drives it in: onStart, then onResume, then the no-ads answer.
        provider = IronSourceAdProvider()
        provider.onStart(activity)
        provider.currentActivity = activity
        provider.onResume(activity)
        provider.initialize(activity)
        // Runs the tasks that initialize posted to the main looper, so the ad has loaded by the
        // time the tests check isLoaded.
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun rewardedVideoPaysOutAndIsRecorded() {
        assertEquals(0L, statistics.getTimeLastAdShown())
        assertTrue(provider.isLoaded())
        assertTrue(provider.showRewardedVideo(activity))
        idle()
        // The reward is handed out once: the second call finds it already taken and returns false.
        assertTrue(provider.consumeReward())
        assertFalse(provider.consumeReward())
        assertTrue(events.containsAll(listOf("onVideoOpened", "onRewardedVideoClosed")))
        assertTrue(statistics.getTimeLastAdShown() > 0)
        // After the close the provider reports loaded again, ready for the next show.
        assertTrue(provider.isLoaded())
    }

    @Test
    fun interstitialRequestedBeforeReadyShowsAndCloses() {
        // When the interstitial is asked for before it is ready, showInterstitial returns false,
        // yet after idling the ad is still shown and closed.
        assertFalse(provider.showInterstitial(activity, false))
        idle()
        // onVideoLoaded is dropped so that only the interstitial callbacks are compared, in order.
        assertEquals(listOf("onInterstitialShown", "onInterstitialClosed"), events.filter { it != "onVideoLoaded" })
        // isAdFinished reads and clears its flag: it returns true once after the close, then
        // false.
        assertTrue(provider.isAdFinished())
        assertFalse(provider.isAdFinished())
    }

    @Test
    fun bannerLoadsHiddenAndIsShownThenRemoved() {
        // the screen's container also holds its own "no ads" placeholder
        val container = FrameLayout(activity)
        val placeholder = View(activity)
        container.addView(placeholder)
        provider.loadBanner(activity, container)
        idle()
        assertTrue(events.contains("onBannerLoaded"))
        // The banner is inserted at index 0, ahead of the placeholder.
        val banner = container.getChildAt(0) as IronSourceBannerLayout
        // Loading alone leaves the banner invisible until showBanner is called.
        assertEquals(View.INVISIBLE, banner.visibility)
        provider.showBanner()
        assertEquals(View.VISIBLE, banner.visibility)
        provider.onDestroy(activity)
        // onDestroy removes the banner but leaves the container's own views in place.
        assertEquals(listOf(placeholder), (0 until container.childCount).map { container.getChildAt(it) })
    }
}
