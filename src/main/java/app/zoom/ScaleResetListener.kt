/*
 * Returns a view's scale to 1 when its pulse animation finishes.
 */
package app.zoom

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

class ScaleResetListener(
    animatorX: ObjectAnimator,
    animatorY: ObjectAnimator,
    private val view: View
) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {}
    /**
     * Without this the view would stay at the pulse's final scale of 1.25.
     */
    override fun onAnimationEnd(animator: Animator) {
        view.scaleX = 1f
        view.scaleY = 1f
    }

    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}
}
