/*
 * Shows the share screen for a finished picture and wires its buttons to a ShareViewModel built
 * from the intent's "image_id" and "is_new_finished_image" extras. The view model reports back
 * through LiveData. Share intents are launched, media-scan intents are broadcast, and errors
 * become toasts. A restarted image reopens PaintActivity and closes this screen. Saving needs
 * write-storage permission, which is requested with its own code and resumed in
 * onRequestPermissionsResult. Tapping the watermark plays a rewarded video, and the reward is
 * applied only after the video closes and the ad mediator reports it as earned.
 */
package com.mitalix.pbn.presentation.activity

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.presentation.activity.abs.AdActivity
import app.ads.ironsource.adapter.RewardedVideoCallbacks
import app.util.AppUtils
import com.mitalix.pbn.presentation.entity.UiImage
import com.mitalix.pbn.presentation.fragment.dialogs.RateReviewDialog
import com.mitalix.pbn.presentation.viewmodel.ShareViewModel
import com.belrelix.analytics.AnalyticsEvent
import kotlinx.android.synthetic.main.activity_share.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ShareActivity : AdActivity(), RewardedVideoCallbacks {

    override fun getLayoutId(): Int = R.layout.activity_share
    /**
     * Gives the base activity the same view model instance that this screen uses.
     */
    override val activityViewModel: ShareViewModel get() = viewModel
    /**
     * The view model is resolved lazily through Koin. A missing "is_new_finished_image" extra
     * counts as true.
     */
    val viewModel: ShareViewModel by viewModel {
        parametersOf(
            intent.getStringExtra("image_id"),
            intent.getBooleanExtra("is_new_finished_image", true)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers this activity for ad callbacks, which lets onRewardedVideoClosed receive the
        // watermark reward.
        addListener(this)
        with(btn_back) {
            setOnClickListener { finish() }
        }
        // Highlights the hashtag in the description text
        with(SpannableString(getString(R.string.share_description))) {
            // The colour span covers 14 characters starting at the first "#", so the description
            // string must contain "#" followed by at least 13 more characters.
            val hashtagPosition = this.indexOf("#")
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this@ShareActivity, R.color.colorPrimary)),
                hashtagPosition,
                hashtagPosition + 14,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            description.text = this
        }
        with(viewModel) {
            shareIntentLiveData.observe(this@ShareActivity, Observer { intent ->
                if (intent.resolveActivity(this@ShareActivity.packageManager) != null) {
                    this@ShareActivity.startActivity(intent)
                }
            })
            errorLiveData.observe(this@ShareActivity, Observer { message ->
                Toast.makeText(this@ShareActivity, message, Toast.LENGTH_SHORT).show()
            })
            scanIntentLiveData.observe(this@ShareActivity, Observer { intent ->
                this@ShareActivity.sendBroadcast(intent)
            })
            imageEventLiveData.observe(this@ShareActivity, Observer { image: UiImage ->
                this@ShareActivity.startActivity(
                    PaintActivity.createIntent(
                        this@ShareActivity,
                        image.category, image.imageId, image.rewarded, null
                    )
                )
                // Finishing after PaintActivity starts removes this share screen from the back
                // stack.
                this@ShareActivity.finish()
            })
        }
        restart_button.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle(R.string.restart_dialog_title)
                .setMessage(R.string.restart_dialog_message)
                .setPositiveButton(R.string.restart_dialog_restart_button) { _: DialogInterface, _: Int ->
                    viewModel.restartPaint()
                }
                .setNegativeButton(R.string.restart_dialog_cancel_button) { _: DialogInterface, _: Int -> }
                .create()
                .apply {
                    // Button colour and message font are set in the show listener because the
                    // dialog's button and message views exist only once it is shown.
                    setOnShowListener {
                        getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                            ContextCompat.getColor(this@ShareActivity, R.color.restart_dialog_cancel_button_color)
                        )
                        findViewById<TextView>(android.R.id.message)?.let {
                            // Before API 23 only the Context-taking setTextAppearance exists; from
                            // M onward the one-argument form is used.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                it.setTextAppearance(it.context, R.style.AppFont_Regular)
                            } else {
                                it.setTextAppearance(R.style.AppFont_Regular)
                            }
                        }
                    }
                    show()
                }
        }
        save_button.setOnClickListener {
            val event = AnalyticsEvent.TAP_SHARING
            event.setParams(
                mapOf(
                    "where" to "save",
                    "picture_id" to viewModel.pictureId
                )
            )
            analytics.trackEvent(event)
            // Saving runs at once if storage permission is already granted; otherwise it waits for
            // the permission result callback.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    WRITE_PERMISSION_REQUEST_CODE
                )
            } else {
                viewModel.saveImage()
            }
        }
        viewModel.imageLiveData.observe(this, Observer { image: UiImage ->
            watermark.visibility =
                if (!AppUtils.hasInAppPurchase(viewModel) && !image.bonus) View.VISIBLE else View.GONE
        })
        watermark.setOnClickListener {
            analytics.trackEvent(AnalyticsEvent.EVENT_TAP_WATERMARK)
            // When offers cannot be shown, the user gets an error toast instead of a video.
            if (canShowOffers()) {
                adMediator.showRewardedVideo(this)
            } else {
                Toast.makeText(
                    this,
                    R.string.rewarded_video_error,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // The review observer is registered only on a fresh start (null saved state), so a
        // recreated activity does not show the rate dialog again. The "rateDialogShowed" flag is
        // stored before the dialog appears.
        savedInstanceState ?: viewModel.reviewLiveData.observe(this, Observer {
            prefs.putValue(prefs.preferences, "rateDialogShowed", true)
            RateReviewDialog().show(supportFragmentManager, null)
        })
    }

    /**
     * Back simply closes this screen.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * The remaining ad callbacks are required by the listener interface but need no action here.
     */
    override fun onInterstitialShown() {}

    override fun onInterstitialShowFailed() {}

    override fun onBannerLoadFailed() {}

    override fun onBannerLoaded() {}

    override fun onVideoLoaded() {}

    override fun onVideoOpened() {}

    override fun onVideoFailed() {}

    override fun onInterstitialClosed() {}

    override fun onRewardedVideoClosed() {
        // Closing the video early earns nothing, so the watermark reward is applied only when
        // the ad provider's one-shot reward latch reports it.
        if (adMediator.consumeReward()) {
            viewModel.rewardedVideoWatched()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Saving resumes only for this screen's request code with the first result granted. An
        // empty result array, as on a cancelled request, does nothing.
        if (requestCode == WRITE_PERMISSION_REQUEST_CODE &&
            grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            viewModel.saveImage()
        }
    }

    companion object {
        private const val WRITE_PERMISSION_REQUEST_CODE = 1001
    }
}
