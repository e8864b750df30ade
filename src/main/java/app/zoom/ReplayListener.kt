/*
 * Replays the finished combined hint animation and counts plays in the animator's cycle field.
 */
package app.zoom

import android.animation.Animator
import android.animation.AnimatorSet

class ReplayListener(
    private val zoom: ZoomHintAnimator,
    animationFadeIn: AnimatorSet,
    animationMove1: AnimatorSet,
    pulseAnimation: AnimatorSet,
    animationFadeOut: AnimatorSet,
    resetAnimation: AnimatorSet
) : Animator.AnimatorListener {

    override fun onAnimationStart(animator: Animator) {}
    override fun onAnimationEnd(animator: Animator) {
        // Since cycle starts at 1, restarts happen at 1 and 2, which gives three plays in all.
        if (zoom.cycle < 3) {
            animator.start()
            zoom.cycle++
        }
    }

    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}

}
