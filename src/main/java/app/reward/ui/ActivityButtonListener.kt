package app.reward.ui

import android.view.View
import com.mitalix.pbn.presentation.activity.PaintActivity

/**
 * Passes the outer PaintActivity to the billing view model on every click.
 */
class ActivityButtonListener(val owner: PaintActivity.HintsOfferSetup) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.`this$0`.billingViewModel2.onButtonClicked(owner.`this$0`)
    }
}
