package app.ads.ironsource.adapter

/**
 * Checks ad readiness and offer eligibility, and manages listeners.
 */
interface RewardedAdController : RewardedVideoListenerRegistry {
    fun showRewardedVideo(): Boolean
    fun isInterstitialReady(): Boolean
    fun canShowOffers(): Boolean
}
