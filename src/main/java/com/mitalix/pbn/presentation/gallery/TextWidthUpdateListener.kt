/*
 * Drives a tab label's width from a ValueAnimator. The label must already have layout params,
 * because they are read, changed and set back on each frame.
 */
package com.mitalix.pbn.presentation.gallery

import android.animation.ValueAnimator
import android.widget.TextView

/**
 * Sets the tab label's width to each animated value; reassigning layoutParams requests a layout.
 */
class TextWidthUpdateListener(private val label: TextView) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        label.layoutParams = label.layoutParams.apply { width = animation.animatedValue as Int }
    }
}
