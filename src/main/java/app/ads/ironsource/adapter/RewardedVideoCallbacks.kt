package app.ads.ironsource.adapter

/**
 * Each ad event (rewarded video, interstitial, banner) has a hook; implementations may leave
 * some empty.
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
