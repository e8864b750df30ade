/*
 * Declares what a concrete ad backend must provide: loading and showing banners, interstitials and
 * rewarded videos, consuming rewards, and handling activity lifecycle calls. The only shared state
 * is the current activity and the listener registry derived from it.
 */
package app.ads.ironsource.adapter

import android.app.Activity
import android.widget.FrameLayout

abstract class AdManager {
    var listeners: RewardedVideoListenerRegistry? = null
    /**
     * The activity on screen; when it keeps a listener registry, that registry gets the events.
     */
    var currentActivity: Activity? = null
        set(value) {
            field = value
            // as? yields null for an activity that keeps no registry, so switching to such an
            // activity, or to null, also clears listeners.
            listeners = value as? RewardedVideoListenerRegistry
        }
    abstract fun canShowInterstitial(enable: Boolean): Boolean
    abstract fun isLoaded(): Boolean
    abstract fun isAdFinished(): Boolean
    abstract fun showRewardedVideo(activity: Activity): Boolean
    abstract fun loadBanner(activity: Activity, container: FrameLayout)
    abstract fun hideBanner()
    abstract fun loadInterstitial(activity: Activity)
    abstract fun onBackPressed(activity: Activity)
    abstract fun onCreate(activity: Activity)
    abstract fun onDestroy(activity: Activity)
    abstract fun onPause(activity: Activity)
    abstract fun onRestart(activity: Activity)
    abstract fun onResume(activity: Activity)
    abstract fun onStart(activity: Activity)
    abstract fun onStop(activity: Activity)
    abstract fun initialize(activity: Activity)
    abstract fun showBanner()
    abstract fun showInterstitial(activity: Activity, isOffer: Boolean): Boolean
    abstract fun consumeReward(): Boolean
}
