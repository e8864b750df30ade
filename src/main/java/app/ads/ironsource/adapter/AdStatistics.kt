/*
 * Reacts to ad callbacks. Showing an interstitial increments an Amplitude user property and calls
 * recordAdsShownTime, and a rewarded video that opens or closes also calls recordAdsShownTime.
 * getTimeLastAdShown reads the stored time back.
 */
package app.ads.ironsource.adapter

import app.data.prefs.AppPrefs
import com.amplitude.api.Amplitude
import com.amplitude.api.Identify

/**
 * The ad listener that records when an ad was last shown.
 */
class AdStatistics(val repository: AppPrefs) : RewardedVideoCallbacks {

    /**
     * Gives 0 when nothing has been recorded. The key must match the one recordAdsShownTime
     * writes.
     */
    fun getTimeLastAdShown() = repository.preferences.getLong("LAST_TIME_ADS_SHOWN", 0)

    override fun onVideoLoaded() {
    }

    override fun onInterstitialShown() {
        // Identify.add increments the property by 1 rather than setting it, so it counts
        // interstitials.
        val event = Identify()
        event.add("Interstitial watched", 1)
        Amplitude.getInstance().identify(event)
        // An interstitial shown and a rewarded video opened or closed all record the time.
        repository.recordAdsShownTime()
    }

    override fun onVideoOpened() {
        repository.recordAdsShownTime()
    }

    override fun onBannerLoadFailed() {
    }

    override fun onVideoFailed() {
    }

    override fun onRewardedVideoClosed() {
        repository.recordAdsShownTime()
    }

    override fun onInterstitialClosed() {
    }

    override fun onInterstitialShowFailed() {
    }

    override fun onBannerLoaded() {
    }
}
