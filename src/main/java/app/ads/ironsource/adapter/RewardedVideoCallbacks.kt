package app.ads.ironsource.adapter

/**
 * Each rewarded video event has a hook; implementations may leave some empty.
 */
interface RewardedVideoCallbacks {
    fun onVideoLoaded()
    fun onInterstitialShown()
    fun onVideoOpened()
    fun onBannerLoadFailed()
    fun onVideoFailed()
    fun onRewardedVideoClosed()
    fun onInterstitialClosed()
    fun onInterstitialShowFailed()
    fun onBannerLoaded()
}
