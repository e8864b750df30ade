package app.ads.ironsource.adapter

import android.app.Activity
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import app.util.AppUtils
import com.mitalix.paintbynumber.R
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.BannerListener
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.ironsource.mediationsdk.sdk.RewardedVideoListener
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The flags in the companion object are shared by every instance of this provider. A second
 * instance therefore sees the first one's init, reward and interstitial state.
 */
class IronSourceAdProvider : AdManager() {
    var bannerView: IronSourceBannerLayout? = null
    var bannerContainer: FrameLayout? = null
    val mainHandler = Handler()
    /**
     * This is set when a show was requested before an interstitial was ready.
     * onInterstitialAdReady clears it with compareAndSet, so one request leads to at most one
     * call.
     */
    val showInterstitialWhenReady = AtomicBoolean(false)

    companion object {
        val bannerLayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // initialize sets this once per process. loadInterstitial, isLoaded, canShowInterstitial and loadBanner
        // return early while it is false.
        val initialized = AtomicBoolean(false)
        // rewardGranted and interstitialShown are one-shot latches. SDK callbacks set them, and
        // consumeReward and isAdFinished read and clear them with compareAndSet, so each event is
        // reported once.
        val rewardGranted = AtomicBoolean(false)
        val interstitialShown = AtomicBoolean(false)
        // This is true while a load started here is in flight. A load failure or a show failure
        // resets it so loadInterstitial can start another load.
        val interstitialLoadPending = AtomicBoolean(false)
    }

    val rewardedVideoListener: RewardedVideoListener = object : RewardedVideoListener {
        override fun onRewardedVideoAdOpened() {
            AppUtils.logDebug(this@IronSourceAdProvider, "rewardedVideoListener - onRewardedVideoAdOpened")
            // Observers are reached through mainHandler, so they run on the looper of the thread
            // that constructed this provider, not on the SDK's callback thread.
            mainHandler.post {
                listeners?.getListeners()?.forEach { it.onVideoOpened() }
            }
        }

        override fun onRewardedVideoAdStarted() {

        }

        override fun onRewardedVideoAdEnded() {

        }

        override fun onRewardedVideoAdRewarded(placement: Placement?) {
            AppUtils.logDebug(this@IronSourceAdProvider, "rewardedVideoListener - onRewardedVideoAdRewarded. placement = $placement")
            // This only records the reward. consumeReward reports it later and clears it.
            rewardGranted.set(true)
        }

        override fun onRewardedVideoAdShowFailed(error: IronSourceError?) {
            AppUtils.logDebug(this@IronSourceAdProvider, "rewardedVideoListener - onRewardedVideoAdShowFailed. error = $error")
            mainHandler.post {
                listeners?.getListeners()?.forEach { it.onVideoFailed() }
            }
        }

        override fun onRewardedVideoAdClosed() {
            AppUtils.logDebug(this@IronSourceAdProvider, "rewardedVideoListener - onRewardedVideoClosed")
            mainHandler.post {
                listeners?.getListeners()?.forEach { it.onRewardedVideoClosed() }
            }
        }

        override fun onRewardedVideoAvailabilityChanged(available: Boolean) {
            AppUtils.logDebug(this@IronSourceAdProvider, "rewardedVideoListener - onRewardedVideoAvailabilityChanged. available = $available")
            // Only availability turning true is forwarded. Losing availability reaches no
            // observer.
            if (available) {
                mainHandler.post {
                    listeners?.getListeners()?.forEach { it.onVideoLoaded() }
                }
            }
        }

        override fun onRewardedVideoAdClicked(placement: Placement?) {
        }
    }


    val interstitialListener: InterstitialListener = object : InterstitialListener {
        override fun onInterstitialAdReady() {
            AppUtils.logDebug(this@IronSourceAdProvider, "interstitialListener - onInterstitialAdReady")
            // The request is cleared atomically, so a second ready event does not repeat the call.
            if (showInterstitialWhenReady.compareAndSet(true, false)) {
                IronSource.showInterstitial()
            }
        }

        override fun onInterstitialAdLoadFailed(error: IronSourceError?) {
            AppUtils.logDebug(this@IronSourceAdProvider, "interstitialListener - onInterstitialAdLoadFailed. error = $error")
            // Clearing this lets the next loadInterstitial start a fresh load.
            interstitialLoadPending.set(false)
        }

        override fun onInterstitialAdOpened() {

        }

        override fun onInterstitialAdClosed() {
            AppUtils.logDebug(this@IronSourceAdProvider, "interstitialListener - onInterstitialAdClosed")
            mainHandler.post {
                listeners?.getListeners()?.forEach { it.onInterstitialClosed() }
            }
            // The flag is marked pending before the call below, so a concurrent loadInterstitial cannot
            // start a second load.
            interstitialLoadPending.set(true)
            IronSource.loadInterstitial()
        }

        override fun onInterstitialAdShowSucceeded() {
            AppUtils.logDebug(this@IronSourceAdProvider, "interstitialListener - onInterstitialAdShowSucceeded")
            // The flag is set before posting, so it is already true when observers run.
            interstitialShown.set(true)
            mainHandler.post {
                listeners?.getListeners()?.forEach { it.onInterstitialShown() }
            }
        }

        override fun onInterstitialAdShowFailed(error: IronSourceError?) {
            AppUtils.logDebug(this@IronSourceAdProvider, "interstitialListener - onInterstitialAdShowFailed. error = $error")
            interstitialLoadPending.set(false)
            mainHandler.post {
                listeners?.getListeners()?.forEach { it.onInterstitialShowFailed() }
            }
        }

        override fun onInterstitialAdClicked() {
            
        }
    }

    val bannerListener: BannerListener = object : BannerListener {
        override fun onBannerAdLoaded() {
            AppUtils.logDebug(this@IronSourceAdProvider, "bannerListener - onBannerAdLoaded")
            mainHandler.post {
                listeners?.getListeners()?.forEach { it.onBannerLoaded() }
            }
        }

        override fun onBannerAdLoadFailed(error: IronSourceError?) {
            AppUtils.logDebug(this@IronSourceAdProvider, "bannerListener - onBannerAdLoadFailed. error = $error")
            mainHandler.post {
                listeners?.getListeners()?.forEach { it.onBannerLoadFailed() }
            }
        }

        override fun onBannerAdClicked() {
            
        }

        override fun onBannerAdScreenPresented() {}

        override fun onBannerAdScreenDismissed() {}

        override fun onBannerAdLeftApplication() {}
    }

    /**
     * This forwards the activity's onResume to the SDK.
     */
    override fun onResume(activity: Activity) {
        IronSource.onResume(activity)
    }

    override fun onRestart(activity: Activity) {

    }

    override fun onCreate(activity: Activity) {

    }

    override fun onBackPressed(activity: Activity) {

    }

    /**
     * An interstitial load starts only after initialize has run and only when none is pending.
     * compareAndSet makes both checks one atomic step.
     */
    override fun loadInterstitial(activity: Activity) {
        if (!initialized.get()) {
            return
        }

        if (interstitialLoadPending.compareAndSet(false, true)) {
            IronSource.loadInterstitial()
        }
    }

    /**
     * This registers both listeners with the SDK.
     */
    override fun onStart(activity: Activity) {
        IronSource.setRewardedVideoListener(rewardedVideoListener)
        IronSource.setInterstitialListener(interstitialListener)
    }

    override fun onStop(activity: Activity) {

    }

    /**
     * The listener is detached and the banner's children are cleared before the SDK destroys it;
     * the banner then leaves the caller's container, whose own views stay. Both references are
     * nulled, which loadBanner needs before it can create a new banner.
     */
    override fun onDestroy(activity: Activity) {
        if (bannerView != null) {
            bannerView!!.removeBannerListener()
            bannerView!!.removeAllViews()
            IronSource.destroyBanner(bannerView)
        }
        if (bannerContainer != null) {
            bannerContainer!!.removeView(bannerView)
        }
        bannerView = null
        bannerContainer = null
    }

    /**
     * This mirrors onResume: it forwards the activity's onPause to the SDK.
     */
    override fun onPause(activity: Activity) {
        IronSource.onPause(activity)
    }

    /**
     * This only hides the banner, and the layout stays attached until onDestroy. showBanner
     * makes it visible again.
     */
    override fun hideBanner() {
        bannerView?.visibility = View.GONE
    }

    override fun initialize(activity: Activity) {
        val banner: IronSource.AD_UNIT = IronSource.AD_UNIT.BANNER
        val consent = true
        // compareAndSet turns a second call into a no-op, even from another thread. The flag is
        // set before setup runs, so it stays true even if init later fails.
        if (initialized.compareAndSet(false, true)) {
            IronSource.setConsent(consent)
            IronSource.shouldTrackNetworkState(activity, consent)
            val interstitial: IronSource.AD_UNIT = IronSource.AD_UNIT.INTERSTITIAL
            val rewardedVideo: IronSource.AD_UNIT = IronSource.AD_UNIT.REWARDED_VIDEO
            val units = arrayOf(interstitial, rewardedVideo, banner)
            IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY", *units)
        }
        return
    }

    override fun showBanner() {
        bannerView?.visibility = View.VISIBLE
    }

    /**
     * This reports rewarded-video availability.
     */
    override fun isLoaded(): Boolean {
        if (!initialized.get()) {
            return false
        }

        return IronSource.isRewardedVideoAvailable()
    }

    /**
     * This returns true at most once per successful interstitial show, because reading clears the
     * flag.
     */
    override fun isAdFinished(): Boolean {
        return interstitialShown.compareAndSet(true, false)
    }

    /**
     * This returns true at most once per granted reward, because reading clears the flag.
     */
    override fun consumeReward(): Boolean {
        return rewardGranted.compareAndSet(true, false)
    }

    /**
     * Before init this is always false. Passing false returns true without asking the SDK. Passing
     * true returns whether an interstitial is ready.
     */
    override fun canShowInterstitial(enabled: Boolean): Boolean {
        if (!initialized.get()) {
            return false
        }

        if (!enabled) {
            return true
        }

        return IronSource.isInterstitialReady()
    }

    /**
     * This returns true whenever isLoaded was true, even if the show then failed. Failures reach
     * observers through onRewardedVideoAdShowFailed, not through the return value.
     */
    override fun showRewardedVideo(activity: Activity): Boolean {
        if (isLoaded()) {
            IronSource.showRewardedVideo()
            return true
        }
        return false
    }

    /**
     * If an interstitial is ready, this makes the same call as a queued ready event and returns
     * true. Otherwise, when validSignedIn is false, it queues a show for the next ready event and
     * starts a load through loadInterstitial. The result is false in both of those cases.
     */
    override fun showInterstitial(activity: Activity, validSignedIn: Boolean): Boolean {
        if (canShowInterstitial(true)) {
            IronSource.showInterstitial()
            return true
        } else if (!validSignedIn) {
            showInterstitialWhenReady.set(true)
            loadInterstitial(activity)
        }

        return false
    }

    override fun loadBanner(activity: Activity, bannerAdLayout: FrameLayout) {
        if (!initialized.get()) {
            return
        }

        // There is one banner per provider. This returns while either reference is still held, and
        // only onDestroy clears both.
        if (bannerView != null || bannerContainer != null) {
            return
        }
        val size = if (activity.resources.getBoolean(R.bool.isTablet)) {
            ISBannerSize.LARGE
        } else {
            ISBannerSize.BANNER
        }

        bannerView = IronSource.createBanner(activity, size)
        // Index 0 places the banner beneath the container's other children in drawing order.
        bannerAdLayout.addView(bannerView, 0, bannerLayoutParams)
        bannerContainer = bannerAdLayout
        // The banner stays invisible until showBanner makes it visible.
        bannerView?.visibility = View.INVISIBLE
        // The listener is attached before IronSource.loadBanner, so no load callback arrives without it.
        bannerView?.setBannerListener(bannerListener)
        IronSource.loadBanner(bannerView)
    }
}
