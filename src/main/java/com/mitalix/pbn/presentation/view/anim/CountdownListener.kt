package com.mitalix.pbn.presentation.view.anim

import android.animation.ValueAnimator
import com.mitalix.pbn.presentation.view.ItemColorBarView

internal class CountdownListener
/**
 * @param mode 0 - countdown circle radius. 1 - color ring progress.
 */
internal constructor(
    private val mode: Int,
    private val itemView: ItemColorBarView
) : ValueAnimator.AnimatorUpdateListener {

    // animatedValue must be a Float, or the cast throws. Any mode
    // besides 0 or 1 throws NullPointerException.
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                val mProgressView =
                    itemView.progressView
                // as binds before plus, so the radius grows from 22dp: an animated value of 5
                // gives 27dp.
                mProgressView.setCircleRadiusInDp(22 + animation.animatedValue as Float)
            }
            1 -> {
                val mainRingModel =
                    itemView.mainRingModel
                mainRingModel.trimPathEnd = animation.animatedValue as Float
                mainRingModel.updatePaint()
                itemView.colorIcon.invalidate()
            }
            else -> {
                throw NullPointerException()
            }
        }
    }
}
