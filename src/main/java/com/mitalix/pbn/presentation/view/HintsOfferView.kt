/*
 * Shows and hides a hints offer badge that carries a circular countdown. show scales the badge in
 * and resets the CircleCountdownView to 0 of 5000. The countdown starts only once the scale-in
 * ends, through startCountdown, which runs a HintsCountdownTimer over whatever remains.
 * resetOfferProgress cancels the timer and hides the badge; hide scales it to zero with a
 * HintsOfferEndListener bound to this view. show does nothing when shownCount is 2 or more and the
 * remote config flag is on.
 */
package com.mitalix.pbn.presentation.view

import android.animation.Animator
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import analytics.Tracker
import app.hints.offer.HintsCountdownTimer
import app.hints.offer.HintsOfferEndListener
import com.mitalix.paintbynumber.R
import com.belrelix.analytics.AnalyticsEvent
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.koin.core.KoinComponent
import org.koin.core.inject

class HintsOfferView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs, 0), KoinComponent {

    /**
     * The timer is kept so a later show, or a tap, can cancel it before another one starts.
     */
    var countdownTimer: CountDownTimer? = null
    /**
     * This class only reads this value; show skips the offer once it reaches 2 and the flag is on.
     */
    var shownCount = 0
    private val analytics: Tracker by inject()
    private val animationListener = HintsOfferEndListener(this)

    init {
        inflateView(context)
    }

    private fun inflateView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_hints_offer, this, true)
    }

    fun setHintsCountText(text: String) {
        findViewById<TextView>(R.id.hints_offer_count).text = text
    }

    fun show() {
        if (!(shownCount >= 2 && FirebaseRemoteConfig.getInstance().getBoolean("skip_2_times_in_a_row_spec_offer_enabled"))) {
            analytics.trackEvent(AnalyticsEvent.EVENT_SHOW_SPEC_OFFER_2_HINTS)
            visibility = View.VISIBLE
            // Cancels any timer left from an earlier show before the countdown is reset.
            countdownTimer?.cancel()
            findViewById<CircleCountdownView>(R.id.hints_offer_countdown).apply {
                progress = 0.0f
                maxProgress = 5000.0f
            }
            animate().scaleX(1.0f).scaleY(1.0f).setDuration(333).setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    startCountdown()
                }
            }).start()
        }
    }

    fun startCountdown() {
        findViewById<CircleCountdownView>(R.id.hints_offer_countdown).apply {
            // No timer starts once progress has reached maxProgress. Starting from 0 of 5000, the
            // timer gets 5000 as its remaining duration.
            if (progress < maxProgress) {
                val duration = (maxProgress - progress).toLong()
                val timer = HintsCountdownTimer(this@HintsOfferView, progress.toLong(), duration, duration, 16L)
                countdownTimer = timer
                timer.start()
            }
        }
    }

    /**
     * A tap takes the offer: the countdown stops and the badge hides.
     */
    fun resetOfferProgress() {
        countdownTimer?.cancel()
        hide()
    }

    fun hide() {
        // Scales the badge to zero over 333 ms, the mirror of show's scale-in.
        animate().scaleX(0.0f).scaleY(0.0f).setDuration(333).setListener(animationListener).start()
    }
}
