package com.mitalix.pbn.presentation.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.mitalix.paintbynumber.R

/**
 * The icon container in the inflated layout is hidden as soon as the view is created.
 */
class HintsOfferAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs, 0) {

    private val badge: HintsOfferView
    private var badgeCenterX = 0f
    private var badgeCenterY = 0f

    init {
        inflateView(context)
        findViewById<FrameLayout>(R.id.hints_offer_id_icon).visibility = GONE
        // The badge is looked up after inflation, because it only exists once the layout is
        // attached.
        badge = findViewById(R.id.hints_offer_badge)
    }

    private fun inflateView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_hints_offer_animation, this, true)
    }

    private var running = false

    fun setHintsCountText(text: String) {
        findViewById<TextView>(R.id.hints_offer_count).text = text
    }

    fun createFloatAnimator(view: FrameLayout, propertyName: String, startValue: Float, endValue: Float, duration: Long): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(view, propertyName, startValue, endValue)
        animator.duration = duration
        return animator
    }

    fun createSingleFloatAnimator(view: FrameLayout, propertyName: String, value: Float, duration: Long): ObjectAnimator {
        // With a single value, the animator starts from the property's current value when it
        // starts.
        val animator = ObjectAnimator.ofFloat(view, propertyName, value)
        animator.duration = duration
        return animator
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The badge center is only known after layout, so it is recomputed on every layout pass.
        badgeCenterX = (badge.left + badge.width / 2).toFloat()
        badgeCenterY = (badge.top + badge.height / 2).toFloat()
    }
}
