/*
 * Holds the callback objects that receive ad events, with add, remove and listing.
 */
package app.ads.ironsource.adapter

interface RewardedVideoListenerRegistry {
    fun addListener(callback: RewardedVideoCallbacks)
    fun removeListener(callback: RewardedVideoCallbacks)
    fun getListeners(): List<RewardedVideoCallbacks>
}
