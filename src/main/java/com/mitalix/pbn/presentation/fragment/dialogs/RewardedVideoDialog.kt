/*
 * Shows a dialog that unlocks a picture either by watching a rewarded video or by removing ads,
 * then opens the paint screen for it. The host activity, if it is a RewardedAdController, is
 * registered as the ad source in onActivityCreated and unregistered in onDestroyView. The watch
 * button is enabled either at once, when the host can show offers, or later in onVideoLoaded. A
 * reward is consumed in onRewardedVideoClosed or onResume, and either path launches PaintActivity
 * with the category, image id and tap place read from the arguments. The billing state either
 * closes the dialog the same way or enables the remove-ads button.
 */
package com.mitalix.pbn.presentation.fragment.dialogs

import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import app.util.AppUtils
import app.ads.ironsource.adapter.RewardedAdController
import app.ads.ironsource.adapter.RewardedVideoCallbacks
import app.ui.dialog.RemoveAdsClickListener
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.data.memory.Category
import com.mitalix.pbn.presentation.activity.PaintActivity
import com.mitalix.pbn.presentation.viewmodel.abs.BillingViewModel
import com.belrelix.analytics.Analytics
import com.belrelix.analytics.AnalyticsEvent
import com.google.android.material.button.MaterialButton
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Of the RewardedVideoCallbacks methods shown, only onVideoLoaded and onRewardedVideoClosed act;
 * the banner, interstitial, opened and failed callbacks are empty.
 */
class RewardedVideoDialog : DialogFragment(), RewardedVideoCallbacks {
    val billingViewModel: BillingViewModel by viewModel()

    val analytics: Analytics by inject()

    /**
     * Read lazily on first use, so a missing key only throws when a click, observer or resume
     * first needs it; a missing arguments bundle fails earlier with a NullPointerException.
     */
    private val category: String by lazy {
        val args = arguments!!
        args.getString(EXTRA_CATEGORY) ?: throw IllegalArgumentException("Category param must not be null")
    }

    private val imageId: String by lazy {
        val args = arguments!!
        args.getString(EXTRA_ID) ?: throw IllegalArgumentException("Image id param must not be null")
    }

    private val tapPlace: String by lazy {
        val args = arguments!!
        args.getString(EXTRA_TAP_PLACE) ?: throw IllegalArgumentException("Tap place param must not be null")
    }

    // Measures both labels on the hidden auto-size button and applies the smaller text size to both visible buttons
    private val layoutChangeListener = object : View.OnLayoutChangeListener {
        // The hidden button's size for a label is read by setting that label and reading textSize.
        // The smaller of the two sizes is then given to both visible buttons so their labels
        // match. For example, if the remove-ads label reads 40px and the rewarded label 32px, both
        // buttons get 32px.
        override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            val view = requireView()
            val removeAdsText = this@RewardedVideoDialog.resources.getString(R.string.settings_remove_ads)
            val rewardedText = this@RewardedVideoDialog.resources.getString(R.string.rewarded_dialog_button_title)

            view.findViewById<MaterialButton>(R.id.hidden_auto_size_button).text = removeAdsText
            var minTextSize = view.findViewById<MaterialButton>(R.id.hidden_auto_size_button).textSize

            view.findViewById<MaterialButton>(R.id.hidden_auto_size_button).text = rewardedText
            val textSize = view.findViewById<MaterialButton>(R.id.hidden_auto_size_button).textSize

            // Keeps the smaller size, and on a tie the rewarded label's size.
            if (minTextSize >= textSize) {
                minTextSize = textSize
            }

            view.findViewById<MaterialButton>(R.id.watch_button).text = rewardedText
            view.findViewById<MaterialButton>(R.id.watch_button).setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize)
            view.findViewById<MaterialButton>(R.id.remove_ads_button).text = removeAdsText
            view.findViewById<MaterialButton>(R.id.remove_ads_button).setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize)

            // Runs once. onDestroyView also removes it, in case no layout pass happened.
            v?.removeOnLayoutChangeListener(this)
        }
    }

    override fun onVideoOpened() {
    }

    override fun onInterstitialShown() {
    }

    override fun onBannerLoadFailed() {
    }

    override fun onVideoFailed() {
    }

    override fun onInterstitialClosed() {
    }

    override fun onBannerLoaded() {
    }

    override fun onInterstitialShowFailed() {
    }

    /**
     * Covers a video that finishes loading after the dialog opened and does the same setup as the
     * canShowOffers branch in onActivityCreated.
     */
    override fun onVideoLoaded() {
        setupWatchButton()
        requireView().findViewById<TextView>(R.id.rewarded_dialog_title).text = resources.getString(R.string.rewarded_dialog_title)
    }

    /**
     * Null when the host is not a RewardedAdController, and every ad call below then becomes a
     * no-op through the safe call.
     */
    private val hostActivity: RewardedAdController?
        get() = activity as? RewardedAdController

    private fun setupWatchButton() {
        requireView().findViewById<MaterialButton>(R.id.watch_button).backgroundTintList = ContextCompat.getColorStateList(context!!, R.color.watch_ad_btn_background)
        requireView().findViewById<MaterialButton>(R.id.watch_button).setOnClickListener {
            // The tap is only tracked when the host reports that a video was actually shown.
            if (hostActivity?.showRewardedVideo() == true) {
                analytics.trackEvent(AnalyticsEvent.TAP_WATCH_VIDEO.apply {
                    setParams(mapOf(Pair("picture_id", imageId)))
                })
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Paired with removeListener in onDestroyView, so callbacks stop once the view is gone.
        hostActivity?.addListener(this)
        if (hostActivity?.canShowOffers() == true) {
            setupWatchButton()
            requireView().findViewById<TextView>(R.id.rewarded_dialog_title).text = resources.getString(R.string.rewarded_dialog_title)
        }
        // True closes the dialog and opens the paint screen, false enables the remove-ads button,
        // and null does nothing.
        billingViewModel.hasNoAds.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                dismissAllowingStateLoss()
                context?.let { c ->
                    startActivity(PaintActivity.createIntent(c, category, imageId, true, tapPlace))
                }
            } else if (it == false) {
                requireView().findViewById<MaterialButton>(R.id.remove_ads_button).backgroundTintList = ContextCompat.getColorStateList(context!!, R.color.remove_ad_btn_background)
                requireView().findViewById<MaterialButton>(R.id.remove_ads_button).setOnClickListener(RemoveAdsClickListener(this))
            }
        })
        billingViewModel.purchaseEvents.observe(viewLifecycleOwner, Observer {
            // Only errors that AppUtils classes as retryable show a toast and are logged. Null and
            // other purchase results are ignored here.
            if (it != null && AppUtils.isRetryableError(it)) {
                Toast.makeText(context, R.string.error_billing_unavailable, Toast.LENGTH_SHORT).show()
                AppUtils.logCrash("Can't buy in-app purchases no ads", Throwable("Billing response error code: ${it.responseCode}"))
            }
        })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Remove title bar
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog)
        // Requested on the dialog returned by the superclass, before the fragment sets its content
        // view, which is when a window feature can still be requested.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_rewarded, container, false)
    }

    override fun onDestroyView() {
        view?.removeOnLayoutChangeListener(layoutChangeListener)
        hostActivity?.removeListener(this)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // The size is reapplied on every resume, so the window keeps the fixed dimension values
        // after returning from the video or billing screens.
        val dialogWidth = resources.getDimensionPixelSize(R.dimen.rewarded_dialog_width)
        val dialogHeight = resources.getDimensionPixelSize(R.dimen.rewarded_dialog_height)

        dialog?.window?.setLayout(dialogWidth, dialogHeight)

        // If a reward was earned, the dialog closes and opens the paint screen straight away.
        // If the fragment has no context, no screen is launched.
        if (hostActivity?.consumeReward() == true) {
            dismissAllowingStateLoss()
            context?.let { c ->
                startActivity(PaintActivity.createIntent(c, category, imageId, true, tapPlace))
            }
        }
    }

    /**
     * Called through the listener registered in onActivityCreated. consumeReward is checked here
     * and in onResume, and the first call to see a true result takes this path.
     */
    override fun onRewardedVideoClosed() {
        // The paint screen is only opened after the video closes if a reward was earned.
        // Otherwise the dialog stays open.
        if (hostActivity?.consumeReward() == true) {
            context?.let { c ->
                startActivity(PaintActivity.createIntent(c, category, imageId, true, tapPlace))
            }
            dismissAllowingStateLoss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.addOnLayoutChangeListener(layoutChangeListener)

        val preview = view.findViewById<ImageView>(R.id.rewarded_preview)

        // The preview key is not checked, so a missing value reaches loadImage as null, unlike the
        // three required keys.
        val args = arguments!!
        val previewId = args.getString(EXTRA_PREVIEW)

        // Placeholder is tinted with the color of the picture's category
        val placeholder = preview.context.getDrawable(R.drawable.ic_loading_placeholder)?.apply {
            // Matches the category string against each Category's databaseName. With no match, the
            // placeholder keeps its own colour.
            val categoryColorRes = Category.values().firstOrNull { it.databaseName == category }?.colorRes
            if (categoryColorRes != null) {
                setTint(ContextCompat.getColor(preview.context, categoryColorRes))
            }
        }

        AppUtils.loadImage(preview, previewId, placeholder)
    }

    /**
     * These are the argument keys a caller must fill. Category, id and tap place are required, and
     * the preview is optional.
     */
    companion object {
        const val EXTRA_CATEGORY = "EXTRA_CATEGORY"
        const val EXTRA_ID = "EXTRA_ID"
        const val EXTRA_PREVIEW = "EXTRA_PREVIEW"
        const val EXTRA_TAP_PLACE = "EXTRA_TAP_PLACE"
    }
}
