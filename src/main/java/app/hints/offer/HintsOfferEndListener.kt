/*
 * Resets the hints offer when its animation ends. It counts one more showing in shownCount, sets
 * the view GONE, and zeroes the countdown's progress and maxProgress so a later showing starts
 * from an empty circle. Cancel, start and repeat do nothing, so a cancelled animation leaves all
 * of this unchanged.
 */
package app.hints.offer

import android.animation.Animator
import android.view.View
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.presentation.view.CircleCountdownView
import com.mitalix.pbn.presentation.view.HintsOfferView

class HintsOfferEndListener(
		private val offerView: HintsOfferView
) : Animator.AnimatorListener {

	override fun onAnimationRepeat(animation: Animator?) {
		// not used
	}

	override fun onAnimationEnd(animation: Animator?) {
		offerView.shownCount++
		offerView.visibility = View.GONE
		offerView.findViewById<CircleCountdownView>(R.id.hints_offer_countdown).progress = 0f
		offerView.findViewById<CircleCountdownView>(R.id.hints_offer_countdown).maxProgress = 0f
	}

	override fun onAnimationCancel(animation: Animator?) {
		// not used
	}

	override fun onAnimationStart(animation: Animator?) {
		// not used
	}

}
