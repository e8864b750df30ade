/*
 * Animates a "+N" hints icon flying out of an offer badge to another view on screen. onLayout
 * records the badge centre inside this view. playAnimation converts the target's window position
 * into this view's coordinates, then runs scale, translation and fade animators together. It hands
 * all four sets, this view and the callback to a HintsOfferAnimatorListener. The icon stays hidden
 * until playAnimation makes it visible and sets running.
 */
package com.mitalix.pbn.presentation.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import app.hints.offer.HintsOfferAnimatorListener
import com.mitalix.paintbynumber.R

class HintsOfferAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs, 0) {

    private val badge: HintsOfferView
    private var badgeCenterX = 0f
    private var badgeCenterY = 0f

    init {
        inflateView(context)
        findViewById<FrameLayout>(R.id.hints_offer_id_icon).visibility = GONE
        badge = findViewById(R.id.hints_offer_badge)
    }

    private fun inflateView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_hints_offer_animation, this, true)
    }

    var running = false

    fun setHintsCountText(text: String) {
        findViewById<TextView>(R.id.hints_offer_count).text = text
    }

    fun createFloatAnimator(view: FrameLayout, propertyName: String, startValue: Float, endValue: Float, duration: Long): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(view, propertyName, startValue, endValue)
        animator.duration = duration
        return animator
    }

    /**
     * Given only one value, the animator starts from the property's current value, so the shrink
     * begins wherever the growth left off.
     */
    fun createSingleFloatAnimator(view: FrameLayout, propertyName: String, value: Float, duration: Long): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(view, propertyName, value)
        animator.duration = duration
        return animator
    }

    /**
     * Flies the "+N" icon from the badge centre to the centre of target, growing and shrinking on
     * the way and fading at the end; onFinished runs when it lands.
     */
    fun playAnimation(target: FrameLayout, onFinished: () -> Unit) {
        val icon = findViewById<FrameLayout>(R.id.hints_offer_id_icon)
        // Both positions are in window coordinates, so their difference places the target inside
        // this view. With this view at x 100, a target at x 300 that is 40 px wide, and an icon
        // centre at 50, endX is 300 - 100 + 20 - 50 = 170.
        val own = IntArray(2).also { getLocationInWindow(it) }
        val to = IntArray(2).also { target.getLocationInWindow(it) }
        val iconCenterX = icon.left + icon.width / 2f
        val iconCenterY = icon.top + icon.height / 2f
        val endX = to[0] - own[0] + target.width / 2f - iconCenterX
        val endY = to[1] - own[1] + target.height / 2f - iconCenterY
        val arcSet = AnimatorSet().apply {
            // The icon grows to 1.5 over the first 400 ms, then shrinks back to 1 over the next
            // 400 ms, matching the 800 ms flight.
            playTogether(createFloatAnimator(icon, "scaleX", 1f, 1.5f, 400), createFloatAnimator(icon, "scaleY", 1f, 1.5f, 400))
            play(createSingleFloatAnimator(icon, "scaleX", 1f, 400)).after(400)
            play(createSingleFloatAnimator(icon, "scaleY", 1f, 400)).after(400)
        }
        // Translations are offsets from the icon's laid-out position, so starting at badge centre
        // minus icon centre puts the icon over the badge first. This needs onLayout to have run.
        val xSet = AnimatorSet().apply { play(createFloatAnimator(icon, "translationX", badgeCenterX - iconCenterX, endX, 800)) }
        val translationSet = AnimatorSet().apply { play(createFloatAnimator(icon, "translationY", badgeCenterY - iconCenterY, endY, 800)) }
        // The fade waits for the 800 ms flight to end, so the whole animation lasts 1000 ms.
        val opacitySet = AnimatorSet().apply { play(createFloatAnimator(icon, "alpha", 1f, 0f, 200)).after(800) }
        icon.visibility = VISIBLE
        running = true
        AnimatorSet().apply {
            playTogether(arcSet, xSet, translationSet, opacitySet)
            addListener(HintsOfferAnimatorListener(arcSet, xSet, translationSet, opacitySet, this@HintsOfferAnimationView, onFinished))
            start()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        badgeCenterX = (badge.left + badge.width / 2).toFloat()
        badgeCenterY = (badge.top + badge.height / 2).toFloat()
    }
}
