/*
 * Drives the hints offer's circular countdown and hides the offer when the timer finishes. Each
 * tick sets progress to startProgress plus the elapsed time. For example, startProgress 2000,
 * totalTime 10000 and 7000 ms left give 5000.
 */
package app.hints.offer

import android.os.CountDownTimer
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.presentation.view.CircleCountdownView
import com.mitalix.pbn.presentation.view.HintsOfferView

class HintsCountdownTimer(
		private val offerView: HintsOfferView,
		private val startProgress: Long,
		private val totalTime: Long,
		millisInFuture: Long,
		countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

	override fun onFinish() {
		offerView.hide()
	}

	override fun onTick(millisUntilFinished: Long) {
		offerView.findViewById<CircleCountdownView>(R.id.hints_offer_countdown).progress =
				startProgress + (totalTime - millisUntilFinished).toFloat()
	}

}
