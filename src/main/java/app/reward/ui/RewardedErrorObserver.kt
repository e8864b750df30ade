/*
 * Stores each observed Boolean as the screen's hints-offer flag, then tries a rewarded video; when
 * that returns false, any current toast is cancelled and an error toast is shown.
 */
package app.reward.ui

import androidx.lifecycle.Observer
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.presentation.activity.PaintActivity

class RewardedErrorObserver<T>(val owner: PaintActivity) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        val show = t as Boolean
        owner.showRewardedForHintsOffer = show
        if (!owner.showRewardedVideo()) {
            owner.currentToast?.cancel()
            owner.currentToast =
                owner.makeToast(R.string.rewarded_video_error)
            owner.currentToast?.show()
        }
    }
}
