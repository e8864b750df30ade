/*
 * Forwards every frame of a colour animation to GalleryFragment.setCategoryColor. The animator
 * must produce Int values, or the cast throws.
 */
package com.mitalix.pbn.presentation.gallery

import android.animation.ValueAnimator
import androidx.annotation.ColorRes
import com.mitalix.pbn.presentation.fragment.GalleryFragment

/**
 * Applies each animated colour (an ArgbEvaluator value) to the gallery's toolbar, tabs and host.
 */
class BackgroundColorUpdateListener(
    private val fragment: GalleryFragment,
    @ColorRes private val colorRes: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        fragment.setCategoryColor(animation.animatedValue as Int)
    }
}
