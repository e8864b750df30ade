package app.ads.ironsource.adapter

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import app.util.AppUtils
import com.mitalix.paintbynumber.R
import com.ironsource.eventsmodule.EventData
import com.ironsource.mediationsdk.AuctionDataUtils
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.IronSourceObject
import com.ironsource.mediationsdk.MediationInitializer
import com.ironsource.mediationsdk.events.InterstitialEventsManager
import com.ironsource.mediationsdk.events.RewardedVideoEventsManager
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.logger.IronSourceLogger.IronSourceTag
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager
import com.ironsource.mediationsdk.model.Placement
import app.ads.ironsource.adapter.BannerListener
import app.ads.ironsource.adapter.InterstitialListener
import app.ads.ironsource.adapter.RewardedVideoListener
import com.ironsource.mediationsdk.utils.IronSourceUtils
import e.m.d.j_2
import e.m.d.q_2
import e.m.d.r0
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
        // initialize sets this once per process. onResume2, isLoaded, setAutoLoad and showBanner
        // return early while it is false.
        val initialized = AtomicBoolean(false)
        // rewardGranted and interstitialShown are one-shot latches. SDK callbacks set them, and
        // isShowing and isEnabled read and clear them with compareAndSet, so each event is
        // reported once.
        val rewardGranted = AtomicBoolean(false)
        val interstitialShown = AtomicBoolean(false)
        // This is true while a load started here is in flight. A load failure or a show failure
        // resets it so onResume2 can start another load.
        val interstitialLoadPending = AtomicBoolean(false)
    }

    val rewardedVideoListener: RewardedVideoListener = object : RewardedVideoListener {
        override fun onRewardedVideoAdOpened() {
            AppUtils.logDebug(this@IronSourceAdProvider, "rewardedVideoListener - onRewardedVideoAdOpened")
            // Observers are reached through mainHandler, so they run on the looper of the thread
            // that constructed this provider, not on the SDK's callback thread.
            mainHandler.post {
                listeners?.listeners?.forEach { it.onVideoFailed() }
            }
        }

        override fun onRewardedVideoAdStarted() {

        }

        override fun onRewardedVideoAdEnded() {

        }

        override fun onRewardedVideoAdRewarded(placement: Placement?) {
            AppUtils.logDebug(this@IronSourceAdProvider, "rewardedVideoListener - onRewardedVideoAdRewarded. placement = $placement")
            // This only records the reward. isShowing reports it later and clears it.
            rewardGranted.set(true)
        }

        override fun onRewardedVideoAdShowFailed(error: IronSourceError?) {
            AppUtils.logDebug(this@IronSourceAdProvider, "rewardedVideoListener - onRewardedVideoAdShowFailed. error = $error")
            mainHandler.post {
                listeners?.listeners?.forEach { it.onVideoOpened() }
            }
        }

        override fun onRewardedVideoAdClosed() {
            AppUtils.logDebug(this@IronSourceAdProvider, "rewardedVideoListener - onRewardedVideoClosed")
            mainHandler.post {
                listeners?.listeners?.forEach { it.onRewardedVideoClosed() }
            }
        }

        override fun onRewardedVideoAvailabilityChanged(available: Boolean) {
            AppUtils.logDebug(this@IronSourceAdProvider, "rewardedVideoListener - onRewardedVideoAvailabilityChanged. available = $available")
            // Only availability turning true is forwarded. Losing availability reaches no
            // observer.
            if (available) {
                mainHandler.post {
                    listeners?.listeners?.forEach { it.onVideoLoaded() }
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
                e.l.b.c.a.h1()
            }
        }

        override fun onInterstitialAdLoadFailed(error: IronSourceError?) {
            AppUtils.logDebug(this@IronSourceAdProvider, "interstitialListener - onInterstitialAdLoadFailed. error = $error")
            // Clearing this lets the next onResume2 start a fresh load.
            interstitialLoadPending.set(false)
        }

        override fun onInterstitialAdOpened() {

        }

        override fun onInterstitialAdClosed() {
            AppUtils.logDebug(this@IronSourceAdProvider, "interstitialListener - onInterstitialAdClosed")
            mainHandler.post {
                listeners?.listeners?.forEach { it.onVideoCompleted() }
            }
            // The flag is marked pending before the call below, so a concurrent onResume2 cannot
            // start a second load.
            interstitialLoadPending.set(true)
            e.l.b.c.a.H0()
        }

        override fun onInterstitialAdShowSucceeded() {
            AppUtils.logDebug(this@IronSourceAdProvider, "interstitialListener - onInterstitialAdShowSucceeded")
            // The flag is set before posting, so it is already true when observers run.
            interstitialShown.set(true)
            mainHandler.post {
                listeners?.listeners?.forEach { it.onVideoRewarded() }
            }
        }

        override fun onInterstitialAdShowFailed(error: IronSourceError?) {
            AppUtils.logDebug(this@IronSourceAdProvider, "interstitialListener - onInterstitialAdShowFailed. error = $error")
            interstitialLoadPending.set(false)
            mainHandler.post {
                listeners?.listeners?.forEach { it.onVideoPaused() }
            }
        }

        override fun onInterstitialAdClicked() {
            
        }
    }

    val bannerListener: BannerListener = object : BannerListener {
        override fun onBannerAdLoaded() {
            AppUtils.logDebug(this@IronSourceAdProvider, "bannerListener - onBannerAdLoaded")
            mainHandler.post {
                listeners?.listeners?.forEach { it.onVideoResumed() }
            }
        }

        override fun onBannerAdLoadFailed(error: IronSourceError?) {
            AppUtils.logDebug(this@IronSourceAdProvider, "bannerListener - onBannerAdLoadFailed. error = $error")
            mainHandler.post {
                listeners?.listeners?.forEach { it.onVideoStarted() }
            }
        }

        override fun onBannerAdClicked() {
            
        }

        override fun onBannerAdScreenPresented() {}

        override fun onBannerAdScreenDismissed() {}

        override fun onBannerAdLeftApplication() {}
    }

    /**
     * This stores the activity, forwards onResume to every listener in the holder, and sets k on
     * the banner manager if there is one. Any Throwable is logged and swallowed.
     */
    override fun onBackPressed(activity: Activity?) {
        val log = IronSourceObject.getInstance()
        val tag = IronSourceTag.API
        try {
            log.t = activity
            log.f_3.log(tag, "onResume()", 1)
            val holder = e.m.d.j1.b.b()
            holder.a = activity

            for (listener in holder.b.values) {
                listener.onResume(holder.a)
            }
            val bannerManager = log.e_4
            bannerManager?.k = true
        } catch (e: Throwable) {
            log.f_3.logException(tag, "onResume()", e)
        }
    }

    override fun onCreate(activity: Activity?) {

    }

    override fun onStart(activity: Activity?) {

    }

    override fun onPause2(activity: Activity?) {

    }

    /**
     * An interstitial load starts only after initialize has run and only when none is pending.
     * compareAndSet makes both checks one atomic step.
     */
    override fun onResume2(activity: Activity?) {
        if (!initialized.get()) {
            return
        }

        if (interstitialLoadPending.compareAndSet(false, true)) {
            e.l.b.c.a.H0()
        }
    }

    /**
     * This registers both listeners with the SDK object and with each broker. Every broker field
     * is written under that broker's own lock. Both listeners are non-null vals, so only the
     * non-null log line is ever written.
     */
    override fun onRestart(activity: Activity?) {
        val currentInstance = rewardedVideoListener
        val rewardedVideoInstance = IronSourceObject.getInstance()
        if (currentInstance == null) {
            rewardedVideoInstance.f_3.log(IronSourceTag.API, "setRewardedVideoListener(RVListener:null)", 1)
        } else {
            rewardedVideoInstance.f_3.log(IronSourceTag.API, "setRewardedVideoListener(RVListener)", 1)
        }
        rewardedVideoInstance.g_3.a_4 = currentInstance
        r0.b()
        val rewardedBroker = r0.b
        synchronized(rewardedBroker) {
            rewardedBroker.a = currentInstance
        }
        val listener = interstitialListener
        val core = IronSourceObject.getInstance()
        if (listener == null) {
            core.f_3.log(IronSourceTag.API, "setInterstitialListener(ISListener:null)", 1)
        } else {
            core.f_3.log(IronSourceTag.API, "setInterstitialListener(ISListener)", 1)
        }
        core.g_3.b = listener
        q_2.b()
        val broker = q_2.b
        synchronized(broker) {
            broker.a = listener
        }
        j_2.a().c_3 = listener
    }

    override fun onSaveState(activity: Activity?) {

    }

    /**
     * The listener is detached and the children are cleared before the SDK destroys the banner.
     * Both references are nulled whatever happens, which showBanner needs before it can create a
     * new banner.
     */
    override fun onStop(activity: Activity?) {
        if (bannerView != null) {
            IronSourceLoggerManager.getLogger().log(IronSourceTag.API, "removeBannerListener()", 1)
            bannerView!!.g = null
            bannerView!!.removeAllViews()
            val log = IronSourceObject.getInstance()
            log.f_3.log(IronSourceTag.API, "destroyBanner()", 1)
            val tag = IronSourceTag.API
            try {
                val bannerManager = log.e_4
                bannerManager?.f(bannerView)
            } catch (e: Throwable) {
                log.f_3.logException(tag, "destroyBanner()", e)
            }
        }
        // This runs even when destroyBanner threw, so a failed destroy does not block later
        // banners.
        bannerView = null
        if (bannerContainer != null) {
            bannerContainer!!.removeAllViews()
        }
        bannerContainer = null
    }

    /**
     * This mirrors onBackPressed: it forwards onPause to every listener in the holder and sets k
     * on the banner manager to false. Errors are logged, not rethrown.
     */
    override fun onDestroy(activity: Activity?) {
        val log = IronSourceObject.getInstance()
        val tag = IronSourceTag.API
        try {
            log.f_3.log(tag, "onPause()", 1)
            val holder = e.m.d.j1.b.b()
            for (listener in holder.b.values) {
                listener.onPause(activity)
            }
            val bannerManager = log.e_4
            bannerManager?.k = false
        } catch (e: Throwable) {
            log.f_3.logException(tag, "onPause()", e)
        }
    }

    /**
     * This only hides the banner, and the layout stays attached until onStop. loadInterstitial
     * makes it visible again.
     */
    override fun destroy() {
        bannerView?.visibility = View.GONE
    }

    override fun initialize(activity: Activity?) {
        val banner: IronSource.AD_UNIT = IronSource.AD_UNIT.BANNER
        val tag: IronSourceTag = IronSourceTag.API
        val consent = true
        // compareAndSet turns a second call into a no-op, even from another thread. The flag is
        // set before setup runs, so it stays true even if init later fails.
        if (initialized.compareAndSet(false, true)) {
            val core = IronSourceObject.getInstance()
            core.D = consent
            IronSourceLoggerManager.getLogger().log(tag, "setConsent : $consent", 1)
            val registry = e.m.d.c.g
            synchronized(e.m.d.c.h) {
                registry.d = consent
                // Pass the consent to every registered entry
                for (auction in registry.a_4.values) {
                    registry.g(auction)
                }
            }
            if (core.a_4 != null) {
                core.f_3.log(IronSourceTag.ADAPTER_API, "Offerwall | setConsent(consent:$consent)", 1)
                core.a_4?.setConsent(consent)
            }
            val eventdata = IronSourceUtils.p(false)
            val event = EventData(40, eventdata)
            val eventTracker = RewardedVideoEventsManager.getInstance()
            eventTracker.log(event)
            val instance = IronSourceObject.getInstance()
            instance.r = activity
            instance.s = consent
            if (instance.H) {
                instance.F?.r(true)
            } else {
                instance.c_3?.r(true)
            }
            if (instance.G) {
                instance.E?.f(activity, true)
            } else {
                instance.b_3?.A(activity, true)
            }
            val interstitial: IronSource.AD_UNIT = IronSource.AD_UNIT.INTERSTITIAL
            val rewardedVideo: IronSource.AD_UNIT = IronSource.AD_UNIT.REWARDED_VIDEO
            val units = arrayOf(interstitial, rewardedVideo, banner)
            val initInstance = IronSourceObject.getInstance()
            // The SDK object stays locked for the whole first-init block, so concurrent callers
            // cannot both pass the check on n.
            synchronized(initInstance) {
                val firstInit = initInstance.n
                // Only the caller that flips n from true to false registers the units. When n is
                // null or already false, the units go to e(false, units) instead.
                if (firstInit != null && firstInit.compareAndSet(true, false)) {
                    for (unit in units) {
                        initInstance.u.add(unit)
                        initInstance.v.add(unit)
                        if (unit == interstitial) {
                            initInstance.y = true
                        }
                        if (unit == banner) {
                            initInstance.z = true
                        }
                        unit.equals(rewardedVideo)
                    }
                    initInstance.f_3.log(tag, "init(appKey:YOUR_IRONSOURCE_APP_KEY)", 1)
                    // With a null activity only the failure line is logged, and no unit is
                    // initialised.
                    if (activity == null) {
                        initInstance.f_3.log(tag, "Init Fail - provided activity is null", 2)
                    } else {
                        val provider = e.m.d.j1.b.b()
                        provider.a = activity
                        val auctionDataUtils = AuctionDataUtils.b
                        val context: Context? = e.m.d.j1.b.b().a()
                        if (context != null) {
                            val contextProvider = e.m.d.j1.b.b()
                            val task = e.m.d.e_2(auctionDataUtils, context)
                            val currentActivity = contextProvider.a
                            // The task runs on the UI thread of the activity stored in the
                            // provider just above.
                            currentActivity?.runOnUiThread(task)
                        }
                        initInstance.t = activity
                        initInstance.D(activity)
                        val result = initInstance.K("YOUR_IRONSOURCE_APP_KEY")
                        if (result.a_4) {
                            initInstance.l = "YOUR_IRONSOURCE_APP_KEY"
                            // w lets the session event be sent only once; it is cleared after
                            // logging.
                            if (initInstance.w) {
                                val sessionData = IronSourceUtils.p(false)
                                try {
                                    for (unit in units) {
                                        sessionData.put(unit.toString(), true)
                                    }
                                    // This is a pre-increment, so if x was 0 the first event
                                    // reports sessionDepth 1.
                                    sessionData.put("sessionDepth", ++initInstance.x)
                                    if (e.l.b.c.a.y0()) {
                                        sessionData.put("ext1", "appLanguage=Kotlin")
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                // A failure while filling sessionData is printed, and the event is
                                // still logged with whatever was added.
                                val sessionEvent = EventData(14, sessionData)
                                RewardedVideoEventsManager.getInstance().log(sessionEvent)
                                initInstance.w = false
                            }
                            if (initInstance.u.contains(interstitial)) {
                                val initializer = MediationInitializer.getInstance()
                                val interstitialManager = initInstance.c_3
                                if (interstitialManager != null) {
                                    initializer.o.add(interstitialManager)
                                }
                            }
                            val initializer = MediationInitializer.getInstance()
                            initializer.o.add(initInstance)
                            MediationInitializer.getInstance().d(activity, "YOUR_IRONSOURCE_APP_KEY", initInstance.m)
                        } else {
                            // On a rejected key, init is marked failed and rewarded-video
                            // observers are told availability is false.
                            MediationInitializer.getInstance().f(MediationInitializer.EInitStatus.INIT_FAILED)
                            if (initInstance.u.contains(rewardedVideo)) {
                                initInstance.g_3.onRewardedVideoAvailabilityChanged(false)
                            }
                            if (initInstance.u.contains(IronSource.AD_UNIT.OFFERWALL)) {
                                initInstance.g_3.s(false, result.b)
                            }
                            IronSourceLoggerManager.getLogger().log(tag, result.b.toString(), 1)
                        }
                    }
                } else {
                    initInstance.e(false, units)
                }
            }
        }
        return
    }

    override fun loadInterstitial() {
        bannerView?.visibility = View.VISIBLE
    }

    /**
     * This reports rewarded-video availability. It logs event 1101 when available and 1102
     * otherwise, and any Throwable makes it return false.
     */
    override fun isLoaded(): Boolean {
        if (!initialized.get()) {
            return false
        }

        val c = IronSourceObject.getInstance()
        val tag = IronSourceTag.API


        var returnVal = false
        try {
            if (c.G) {
                returnVal = c.E?.g() ?: false
            } else {
                returnVal = c.b_3.o()
            }

            val eventData = IronSourceUtils.p(false)
            if (c.G) {
                c.b(eventData, arrayOf(arrayOf<Any?>("programmatic", c.J)))
            }
            val eventId = if (returnVal) 1101 else 1102
            val event = EventData(eventId, eventData)
            RewardedVideoEventsManager.getInstance().log(event)
            c.f_3.log(tag, "isRewardedVideoAvailable():$returnVal", 1)
        } catch (e: Throwable) {
            c.f_3.log(tag, "isRewardedVideoAvailable():$returnVal", 1)
            c.f_3.logException(tag, "isRewardedVideoAvailable()", e)
            returnVal = false
        }
        return returnVal
    }

    /**
     * This returns true at most once per successful interstitial show, because reading clears the
     * flag.
     */
    override fun isEnabled(): Boolean {
        return interstitialShown.compareAndSet(true, false)
    }

    /**
     * This returns true at most once per granted reward, because reading clears the flag.
     */
    override fun isShowing(): Boolean {
        return rewardGranted.compareAndSet(true, false)
    }

    /**
     * Before init this is always false. Passing false returns true without asking the SDK. Passing
     * true returns whether an interstitial is ready and logs event 2101 or 2102.
     */
    override fun setAutoLoad(enabled: Boolean): Boolean {
        if (!initialized.get()) {
            return false
        }

        if (!enabled) {
            return true
        }

        val ironSource = IronSourceObject.getInstance()
        val tag = IronSourceTag.API
        var isReady = false
        try {
            isReady = if (ironSource.H) {
                ironSource.F?.b() ?: false
            } else {
                ironSource.c_3?.j() ?: false
            }

            val eventData = IronSourceUtils.q(false, ironSource.H, 1)
            val event = EventData(if (isReady) 2101 else 2102, eventData)
            InterstitialEventsManager.getInstance().log(event)
            ironSource.f_3.log(tag, "isInterstitialReady():${isReady}", 1)
        } catch (e: Throwable) {
            ironSource.f_3.log(tag, "isInterstitialReady():$isReady", 1)
            ironSource.f_3.logException(tag, "isInterstitialReady()", e)
            isReady = false
        }

        return isReady
    }

    /**
     * This returns true whenever isLoaded was true, even if the show then failed. Failures reach
     * observers through onRewardedVideoAdShowFailed, not through the return value.
     */
    override fun canShowRewarded(activity: Activity?): Boolean {
        if (isLoaded()) {
            val instance = IronSourceObject.getInstance()
            val tag: IronSourceTag = IronSourceTag.INTERNAL
            if (!instance.A()) {
                instance.g_3.onRewardedVideoAdShowFailed(e.l.b.c.a.s("showRewardedVideo can't be called before the Rewarded Video ad unit initialization completed successfully", "Rewarded Video"))
                instance.f_3.log(tag, "showRewardedVideo can't be called before the Rewarded Video ad unit initialization completed successfully", 3)
            } else {
                val defaultPlacement = instance.k()
                if (defaultPlacement == null) {
                    instance.f_3.log(tag, "showRewardedVideo error: empty default placement in response", 3)
                    val error = IronSourceError(
                        1021,
                        "showRewardedVideo error: empty default placement in response"
                    )
                    instance.g_3.onRewardedVideoAdShowFailed(error)
                } else {
                    val placementName = defaultPlacement.b
                    val api: IronSourceTag = IronSourceTag.API
                    val log = "showRewardedVideo($placementName)"
                    instance.f_3.log(api, log, 1)
                    try {
                        if (!instance.A()) {
                            instance.g_3.onRewardedVideoAdShowFailed(
                                    e.l.b.c.a.s("showRewardedVideo can't be called before the Rewarded Video ad unit initialization completed successfully", "Rewarded Video")
                            )
                        } else if (instance.G && instance.E != null) {
                            // A name lookup that finds nothing falls back to the default
                            // placement.
                            var placementObject = instance.u(placementName)
                            if (placementObject == null) {
                                placementObject = instance.k()
                            }
                            if (placementObject == null) {
                                instance.f_3.log(tag, "showProgrammaticRewardedVideo error: empty default placement in response", 3)
                                val error = IronSourceError(
                                    1021,
                                    "showProgrammaticRewardedVideo error: empty default placement in response"
                                )
                                instance.g_3.onRewardedVideoAdShowFailed(error)
                            } else {
                                instance.E.c(placementObject)
                            }
                        } else {
                            val placementObject = instance.t(placementName)
                            // When the lookup returns null, nothing is shown and no failure
                            // callback is sent.
                            if (placementObject != null) {
                                val rewardedManager = instance.b_3
                                rewardedManager.r = placementObject
                                rewardedManager.n.e_4 = placementObject.b
                                rewardedManager.C(placementObject.b)
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception during the show becomes a show-failed callback with code
                        // 510 and the exception's message.
                        instance.f_3.logException(api, log, e)
                        instance.g_3.onRewardedVideoAdShowFailed(
                                IronSourceError(
                                        510,
                                        e.message
                                )
                        )
                    }
                }
            }
            return true
        }
        return false
    }

    /**
     * If an interstitial is ready, this makes the same call as a queued ready event and returns
     * true. Otherwise, when validSignedIn is false, it queues a show for the next ready event and
     * starts a load through onResume2. The result is false in both of those cases.
     */
    override fun showRewarded(activity: Activity, validSignedIn: Boolean): Boolean {
        if (setAutoLoad(true)) {
            e.l.b.c.a.h1()
            return true
        } else if (!validSignedIn) {
            showInterstitialWhenReady.set(true)
            onResume2(activity)
        }

        return false
    }

    override fun showBanner(activity: Activity, bannerAdLayout: FrameLayout) {
        if (!initialized.get()) {
            return
        }

        // There is one banner per provider. This returns while either reference is still held, and
        // only onStop clears both.
        if (bannerView != null || bannerContainer != null) {
            return
        }
        val size = if (activity.resources.getBoolean(R.bool.isTablet)) {
            ISBannerSize.c
        } else {
            ISBannerSize.b
        }

        val logger = IronSourceObject.getInstance().f_3
        val api: IronSourceTag = IronSourceTag.API
        logger.log(api, "createBanner()", 1)
        val holder = e.m.d.j1.b.b()
        holder.a = activity
        bannerView = IronSourceBannerLayout(activity, size)
        // Index 0 places the banner beneath the container's other children in drawing order.
        bannerAdLayout.addView(bannerView, 0, bannerLayoutParams)
        bannerContainer = bannerAdLayout
        // The banner stays invisible until loadInterstitial makes it visible.
        bannerView?.visibility = View.INVISIBLE
        // The listener is attached before loadBanner, so no load callback arrives without it.
        bannerView?.setBannerListener(bannerListener)
        IronSourceObject.getInstance().loadBanner(bannerView, "")
    }
}
