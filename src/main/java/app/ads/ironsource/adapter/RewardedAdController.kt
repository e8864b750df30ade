/*
 * Lets a screen show rewarded videos, consume earned rewards and manage ad listeners.
 */
package app.ads.ironsource.adapter

interface RewardedAdController : RewardedVideoListenerRegistry {
    fun showRewardedVideo(): Boolean
    fun consumeReward(): Boolean
    fun canShowOffers(): Boolean
}
