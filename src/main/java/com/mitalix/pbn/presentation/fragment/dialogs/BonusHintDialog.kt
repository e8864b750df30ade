/*
 * Offers a daily hint bonus with two choices: a single amount read from remote config, or that
 * amount times a remote multiplier after the user watches a rewarded video. The parent fragment
 * must implement HintListener, which receives either the claimed quantity or a cancellation. When
 * the hosting activity is a RewardedAdController, the dialog registers itself for ad callbacks in
 * onActivityCreated and unregisters in onDestroyView. The multiple-hints button is enabled once
 * offers can be shown or a video loads. The multiplied reward is granted in onRewardedVideoClosed
 * or in onResume, whenever consumeReward returns true.
 */
package com.mitalix.pbn.presentation.fragment.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.data.sharedprefs.SecurePrefs
import app.ads.ironsource.adapter.RewardedAdController
import app.ads.ironsource.adapter.RewardedVideoCallbacks
import app.ui.dialog.BonusHintDialogTags
import com.belrelix.analytics.Analytics
import com.belrelix.analytics.AnalyticsEvent
import com.google.android.material.button.MaterialButton
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.util.Locale

class BonusHintDialog : DialogFragment(), KoinComponent, RewardedVideoCallbacks {

  private val analytics: Analytics by inject()
  private val securePrefs: SecurePrefs by inject()
  /**
   * The value is read once, when the dialog is constructed. For example, a quantity of 2 with a
   * multiplier of 3 gives a multipliedQuantity of 6.
   */
  private val quantity = FirebaseRemoteConfig.getInstance().getLong("quantity_for_daily_bonus_hint").toInt()
  private val multipliedQuantity = FirebaseRemoteConfig.getInstance().getLong("quantity_for_daily_bonus_hint").toInt() * FirebaseRemoteConfig.getInstance().getLong("multiplier_for_daily_bonus_hint").toInt()
  /**
   * Assigned in onAttach, but only when the parent fragment implements HintListener.
   */
  private lateinit var listener: HintListener

  interface HintListener {
    fun onBonusClaimed(quantity: Int)
    fun onBonusCancelled()
  }

  /**
   * This is null when the activity is not a RewardedAdController, and every ad-related call is
   * then skipped.
   */
  private val activityCallback
    get() = activity as? RewardedAdController

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // The dialog listens to the activity's rewarded videos while its view exists and is taken off
    // in onDestroyView.
    activityCallback?.addListener(this)
    activityCallback?.let { callback ->
      if (callback.canShowOffers()) {
        // requireView succeeds here because onActivityCreated runs after onViewCreated.
        requireView().findViewById<MaterialButton>(R.id.multiple_hints).isEnabled = true
      }
    }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    (parentFragment as? HintListener)?.let {
      listener = it
    }
    ?: kotlin.run {
      // Without a listening parent there is nobody to hand the hints to
      dismissAllowingStateLoss()
      BonusHintDialogTags.bonusHintDialogName
    }
  }

  override fun onCancel(dialog: DialogInterface) {
    // Cancelling through back or an outside touch is reported to the listener just as the close
    // button is.
    listener.onBonusCancelled()
    super.onCancel(dialog)
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState)
    dialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog)
    // The title feature is requested here, before any content is set.
    dialog.requestWindowFeature(STYLE_NO_TITLE)
    // The show event is tracked each time the dialog window is created.
    analytics.trackEvent(AnalyticsEvent.EVENT_SHOW_BONUS_BANNER)
    return dialog
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.dialog_fragment_bonus_hint, container, false)
  }

  override fun onDestroyView() {
    // Unregistering before the view is torn down stops onVideoLoaded from calling requireView on a
    // view that no longer exists.
    activityCallback?.removeListener(this)
    super.onDestroyView()
  }

  override fun onResume() {
    super.onResume()
    // The fixed size is applied again on every resume.
    val width = resources.getDimensionPixelSize(R.dimen.bonus_hint_dialog_width)
    val height = resources.getDimensionPixelSize(R.dimen.bonus_hint_dialog_height)
    dialog?.window?.setLayout(width, height)

    // When a reward was earned, the multiplied amount is granted at once without waiting for
    // a tap.
    activityCallback?.takeIf { it.consumeReward() }?.let {
      dismissAllowingStateLoss()
      listener.onBonusClaimed(multipliedQuantity)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The plural form is chosen by quantity, and quantity is then formatted into it using the
    // default locale.
    val message = String.format(
        Locale.getDefault(),
        resources.getQuantityText(R.plurals.bonus_dialog_single, quantity)
          .toString(),
        quantity
    )
    view.findViewById<MaterialButton>(R.id.one_hint)
      .text = message

    // The button label shows the remote multiplier, for example "3" when the multiplier is 3.
    view.findViewById<MaterialButton>(R.id.multiple_hints)
      .text = getString(
        R.string.bonus_dialog_multiple,
        FirebaseRemoteConfig.getInstance().getLong("multiplier_for_daily_bonus_hint").toInt().toString()
    )

    view.findViewById<ImageView>(R.id.close_btn)
      .setOnClickListener(HintClickListener(HintClickListener.CLOSE, this))
    view.findViewById<MaterialButton>(R.id.one_hint)
      .setOnClickListener(HintClickListener(HintClickListener.SINGLE_HINT, this))
    view.findViewById<MaterialButton>(R.id.multiple_hints)
      .setOnClickListener(HintClickListener(HintClickListener.MULTIPLE_HINTS, this))
  }

  /**
   * Committing with state loss allowed means showing the dialog after the activity has saved its
   * state does not throw.
   */
  public override fun show(manager: FragmentManager, tag: String?) {
    manager.beginTransaction()
      .apply {
        add(this@BonusHintDialog, tag)
        commitAllowingStateLoss()
      }
  }

  override fun onVideoLoaded() {
    // Enables the multiple-hints button as soon as a video is loaded, even if offers were
    // unavailable in onActivityCreated.
    requireView().findViewById<MaterialButton>(R.id.multiple_hints).isEnabled = true
  }

  /**
   * The remaining ad callbacks need no handling in this dialog.
   */
  override fun onVideoFailed() {}

  override fun onBannerLoadFailed() {}

  override fun onBannerLoaded() {}

  override fun onInterstitialShowFailed() {}

  override fun onInterstitialClosed() {}

  override fun onInterstitialShown() {}

  override fun onVideoOpened() {}

  /**
   * The dialog is always dismissed when the video closes, but hints are granted only if a reward
   * is consumed.
   */
  override fun onRewardedVideoClosed() {
    dismissAllowingStateLoss()
    activityCallback?.takeIf { it.consumeReward() }?.let {
      listener.onBonusClaimed(multipliedQuantity)
    }
  }

  /**
   * Each button gets its own instance, and hintMode selects which branch of onClick runs.
   */
  private class HintClickListener(
      private val hintMode: Int,
      private val dialog: BonusHintDialog
  ) : View.OnClickListener {

    override fun onClick(view: View) {
      when (hintMode) {
        CLOSE -> {
          // Adds one to the persisted count of times the bonus was closed.
          dialog.securePrefs.putValue(
              dialog.securePrefs.preferences,
              CLOSED_HINT_BONUS_COUNT, dialog.securePrefs.closedHintBonusCount + 1)
          dialog.analytics.trackEvent(AnalyticsEvent.EVENT_CLOSE_BONUS_BANNER)
          dialog.listener.onBonusCancelled()
          dialog.dismissAllowingStateLoss()
        }
        SINGLE_HINT -> {
          dialog.analytics.trackEvent(AnalyticsEvent.EVENT_TAP_SINGLE_HINT)
          dialog.listener.onBonusClaimed(dialog.quantity)
          dialog.dismissAllowingStateLoss()
        }
        MULTIPLE_HINTS -> {
          dialog.analytics.trackEvent(AnalyticsEvent.EVENT_TAP_MULTIPLE_HINTS)
          // The dialog stays open here, and the outcome arrives later through
          // onRewardedVideoClosed or onResume.
          dialog.activityCallback?.showRewardedVideo()
        }
      }
    }

    companion object {
      const val CLOSE = 0
      const val SINGLE_HINT = 1
      const val MULTIPLE_HINTS = 2
    }
  }

  companion object {
    /**
     * Preference key for the persisted count of closed bonuses.
     */
    private const val CLOSED_HINT_BONUS_COUNT = "CLOSED_HINT_BONUS_COUNT"
  }
}
