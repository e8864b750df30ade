/*
 * Ties an injected AdManager to the activity lifecycle and exposes rewarded video through
 * RewardedAdController. Every lifecycle override forwards this activity to the matching adMediator
 * method. onStart also marks this activity as the manager's currentActivity. Ads are initialized
 * only when the billing view model reports hasNoAds as false. Interstitial eligibility combines
 * purchase state, a remote-config interval since the last ad, the manager's own check and a
 * new-user window.
 */
package com.mitalix.pbn.presentation.activity.abs

import android.os.Bundle
import androidx.lifecycle.Observer
import app.util.AppUtils
import app.ads.ironsource.adapter.AdManager
import app.ads.ironsource.adapter.AdStatistics
import app.ads.ironsource.adapter.RewardedAdController
import app.ads.ironsource.adapter.RewardedVideoCallbacks
import org.koin.android.ext.android.inject
import java.util.Calendar

abstract class AdActivity : BaseActivity(), RewardedAdController {

    /**
     * Plain list with no duplicate check, and getListeners hands out this same list rather than a
     * copy.
     */
    private val listeners = mutableListOf<RewardedVideoCallbacks>()
    val adMediator: AdManager by inject()
    val adStatistics: AdStatistics by inject()

    override fun removeListener(listener: RewardedVideoCallbacks) {
        listeners.remove(listener)
    }

    override fun addListener(listener: RewardedVideoCallbacks) {
        listeners.add(listener)
    }

    override fun getListeners() = listeners

    override fun consumeReward() = adMediator.consumeReward()

    override fun canShowOffers() = adMediator.isLoaded()

    override fun showRewardedVideo() = adMediator.showRewardedVideo(this)

    override fun onBackPressed() {
        super.onBackPressed()
        adMediator.onBackPressed(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // adStatistics is added here and removed in onDestroy, so it stays in the listener list
        // for the screen's whole life.
        listeners.add(adStatistics)
        adMediator.onCreate(this)

        // The observer runs on every emission, so each new false value calls initialize again.
        // Null and true skip ad setup entirely.
        billingViewModel.hasNoAds.observe(this, Observer { hasNoAds ->
            if (hasNoAds == false) {
                adMediator.initialize(this)
                if (com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getBoolean("show_intersititial_before_1st_pic")) {
                    loadInterstitial()
                }
            }
        })
    }

    override fun onDestroy() {
        listeners.remove(adStatistics)
        // A newly started activity's onStart can run before this one's onDestroy and take over
        // currentActivity. The check clears the reference only if it still points here, so the new
        // screen's reference survives.
        if (adMediator.currentActivity == this) {
            adMediator.currentActivity = null
        }
        adMediator.onDestroy(this)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        adMediator.onPause(this)
    }

    override fun onRestart() {
        super.onRestart()
        adMediator.onRestart(this)
    }

    override fun onResume() {
        super.onResume()
        adMediator.onResume(this)
    }

    override fun onStart() {
        super.onStart()
        adMediator.onStart(this)
        adMediator.currentActivity = this
    }

    override fun onStop() {
        super.onStop()
        adMediator.onStop(this)
    }

    open fun loadInterstitial() {
        adMediator.loadInterstitial(this)
    }

    open fun shouldShowInterstitial(inBackground: Boolean): Boolean {
        // A purchase short-circuits the check to false before any timing or ad-manager query runs.
        return if (AppUtils.hasInAppPurchase(billingViewModel)) false
        else {
            // Compared in milliseconds, e.g. an interval of 60 needs more than 60000 ms since the
            // last ad. && short-circuits, so canShowInterstitial runs only once the interval has passed.
            Calendar.getInstance().timeInMillis - adStatistics.getTimeLastAdShown() >
                    com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getLong("interstitial_show_interval_in_seconds").toInt() * 1000
                    && adMediator.canShowInterstitial(inBackground)
                    && isNewUserCondOk()
        }
    }

    // Within 24 hours of the stored time, interstitials need the remote flag for new users
    private fun isNewUserCondOk(): Boolean {
        val newUserTime = prefs.newUserSince
        // A stored value of 1 or less skips the new-user restriction entirely.
        if (newUserTime <= 1) return true
        val now = Calendar.getInstance()
        // For example, newUserSince = T gives an end of T+24h. At T+23h the remote flag decides,
        // and at T+25h the method returns true.
        val newUserEndTime = Calendar.getInstance().apply {
            timeInMillis = newUserTime
            add(Calendar.HOUR_OF_DAY, 24)
        }
        if (now.before(newUserEndTime)) {
            return com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getBoolean("show_interstitial_to_new_users")
        }
        return true
    }

}
