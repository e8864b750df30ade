/*
 * Tracks the hints offer animation through the animation view's running flag. Both end and cancel
 * clear that flag, but only a normal end calls onFinished, so a cancelled animation skips the
 * follow-up. Start and repeat are ignored.
 */
package app.hints.offer

import android.animation.Animator
import android.animation.AnimatorSet
import com.mitalix.pbn.presentation.view.HintsOfferAnimationView

class HintsOfferAnimatorListener(
		arcSet: AnimatorSet,
		xSet: AnimatorSet,
		translationSet: AnimatorSet,
		opacitySet: AnimatorSet,
		private val animationView: HintsOfferAnimationView,
		private val onFinished: () -> Unit
) : Animator.AnimatorListener {

	override fun onAnimationRepeat(animation: Animator?) {
	}

	override fun onAnimationEnd(animation: Animator?) {
		animationView.running = false
		onFinished()
	}

	override fun onAnimationCancel(animation: Animator?) {
		animationView.running = false
	}

	override fun onAnimationStart(animation: Animator?) {
	}

}
