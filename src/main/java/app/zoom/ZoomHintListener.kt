/*
 * Listens for the end of a ZoomHintAnimator's animation and, when that animator reports stopped,
 * sets its cycle to 3. The start, cancel and repeat callbacks do nothing.
 */
package app.zoom

import android.animation.Animator

/**
 * Listens to the set that returns the finger dots to rest; once the hint was disabled (the user
 * zoomed), it ends the replays, so the hint stops for good after the cycle in progress.
 */
class ZoomHintListener(private val zoom: ZoomHintAnimator) : Animator.AnimatorListener {

    override fun onAnimationStart(animator: Animator) {}

    override fun onAnimationEnd(animator: Animator) {
        if (zoom.stopped) {
            zoom.cycle = 3
        }
    }

    override fun onAnimationCancel(animator: Animator) {}

    override fun onAnimationRepeat(animator: Animator) {}
}
