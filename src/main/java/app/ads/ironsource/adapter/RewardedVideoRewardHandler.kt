package app.ads.ironsource.adapter

import app.data.prefs.AppPrefs
import e.d.a.a
import e.d.a.q_2

class RewardedVideoRewardHandler(val repository: AppPrefs) : RewardedVideoCallbacks {

    override fun onVideoLoaded() {
    }

    override fun onVideoRewarded() {
        val event = q_2()
        // The dollar sign is escaped so the key is the literal text, not a template.
        event.a("\$add", "Interstitial watched", 1)
        a.a().d(event)
        // Rewarded, failed and closed all record the time.
        repository.recordAdsShownTime()
    }

    override fun onVideoFailed() {
        repository.recordAdsShownTime()
    }

    override fun onVideoStarted() {
    }

    override fun onVideoOpened() {
    }

    override fun onRewardedVideoClosed() {
        repository.recordAdsShownTime()
    }

    override fun onVideoCompleted() {
    }

    override fun onVideoPaused() {
    }

    override fun onVideoResumed() {
    }
}
