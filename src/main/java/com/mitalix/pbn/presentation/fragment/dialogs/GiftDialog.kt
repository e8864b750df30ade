/*
 * Shows a daily bonus dialog that grants one hint when it is first created. Its button asks the
 * host activity, if that activity is a RewardedAdController, to play a rewarded video. A consumed
 * reward dismisses the dialog and adds bonusMultiplier hints, a value read from Firebase Remote
 * Config. The dialog registers as the host's ad listener in onActivityCreated and unregisters in
 * onDestroyView. The hints button is enabled when the host can already show offers or when a video
 * loads. The reward is checked both when the video closes and on every resume, and each check
 * calls consumeReward. Hints accumulate in a SecurePrefs counter.
 */
package com.mitalix.pbn.presentation.fragment.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.ads.ironsource.adapter.RewardedAdController
import app.ads.ironsource.adapter.RewardedVideoCallbacks
import com.mitalix.pbn.data.sharedprefs.SecurePrefs
import com.mitalix.paintbynumber.R
import com.belrelix.analytics.Analytics
import com.belrelix.analytics.AnalyticsEvent
import com.google.android.material.button.MaterialButton
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.koin.core.KoinComponent
import org.koin.core.inject

class GiftDialog : DialogFragment(), RewardedVideoCallbacks, KoinComponent {
    private val analytics: Analytics by inject<Analytics>()
    private val securePrefs: SecurePrefs by inject()
    private val hintMultiplierBase = 1
    /**
     * The value is read once when the dialog is constructed, and the Long is truncated to Int. For
     * example, a config value of 3 gives an "x3" button and 3 hints per reward.
     */
    private val bonusMultiplier = FirebaseRemoteConfig.getInstance().getLong("multiplier_for_daily_bonus_hint").toInt()

    override fun onVideoLoaded() {
        // Enables the reward button once the host reports a video is ready.
        requireView().findViewById<MaterialButton>(R.id.multiple_hints).isEnabled = true
    }

    /**
     * Returns null when the host is not a RewardedAdController, and then every ad call below does
     * nothing.
     */
    fun getHostActivity(): RewardedAdController? {
        return (activity as? RewardedAdController)
    }

    private fun addHints(hintsCount: Int) {
        // Adds to the stored counter instead of replacing it, so a counter at 2 plus a bonus of 3
        // becomes 5.
        securePrefs.hintCountIncrement += hintsCount
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This is paired with removeListener in onDestroyView, so the callbacks that call
        // requireView only arrive while the view exists.
        getHostActivity()?.addListener(this)
        getHostActivity()?.apply {
            // Enables the button at once when offers are already available, without waiting for
            // onVideoLoaded.
            if (canShowOffers()) requireView().findViewById<MaterialButton>(R.id.multiple_hints).isEnabled = true
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_gift_dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // This is logged on every creation, including recreation from saved state, unlike the base
        // hint below.
        analytics.trackEvent(AnalyticsEvent.EVENT_SHOW_BONUS_BANNER)
        // Grants the base hint when the dialog is first created, not when it is recreated from
        // saved state.
        if (savedInstanceState == null) addHints(hintMultiplierBase)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.gift_dialog, container, false)
    }

    override fun onDestroyView() {
        getHostActivity()?.removeListener(this)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        val width = resources.getDimensionPixelSize(R.dimen.gift_dialog_width)
        val height = resources.getDimensionPixelSize(R.dimen.gift_dialog_height)
        dialog?.window?.setLayout(width, height)

        // Each resume after the host reports a reward earned dismisses the dialog and grants
        // bonusMultiplier hints.
        if (getHostActivity()?.consumeReward() == true) {
            // Dismissing with state loss allowed works even if the host has already saved its
            // state.
            dismissAllowingStateLoss()
            addHints(bonusMultiplier)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The multiplier is inserted as text into the localized description format.
        requireView().findViewById<TextView>(R.id.description).text = String.format(getString(R.string.gift_dialog_description), bonusMultiplier.toString())
        requireView().findViewById<MaterialButton>(R.id.multiple_hints).text = "x$bonusMultiplier"
        requireView().findViewById<ImageView>(R.id.close_btn).setOnClickListener {
            analytics.trackEvent(AnalyticsEvent.EVENT_CLOSE_BONUS_BANNER)
            dismissAllowingStateLoss() }
        requireView().findViewById<MaterialButton>(R.id.multiple_hints).setOnClickListener {
            analytics.trackEvent(AnalyticsEvent.EVENT_TAP_MULTIPLE_HINTS)
            // The outcome returns through onRewardedVideoClosed or the consumeReward check in
            // onResume.
            getHostActivity()?.showRewardedVideo()
                }
    }

    /**
     * The interstitial, banner, open and failure callbacks are left empty, because only video
     * loading and closing matter here.
     */
    override fun onInterstitialShowFailed() {
    }

    override fun onBannerLoaded() {
    }

    override fun onInterstitialShown() {
    }

    override fun onVideoOpened() {
    }

    override fun onBannerLoadFailed() {
    }

    override fun onInterstitialClosed() {
    }

    override fun onRewardedVideoClosed() {
        // Dismisses whether or not hints are granted; the bonus depends on the reward state
        // at close time.
        dismissAllowingStateLoss()
        getHostActivity()?.apply {
            if (consumeReward()) addHints(bonusMultiplier)
        }
    }

    override fun onVideoFailed() {
    }

    /**
     * Unlike GdprDialog, this keeps the caller's tag and does not catch IllegalStateException.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val mgr = manager.beginTransaction()
        mgr.add(this, tag)
        mgr.commitAllowingStateLoss()
    }

    companion object {
    }

}
