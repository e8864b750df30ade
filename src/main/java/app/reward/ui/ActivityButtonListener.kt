/*
 * Click handler that starts the no-ads purchase through the owning paint screen's billing view
 * model.
 */
package app.reward.ui

import android.view.View
import com.mitalix.pbn.presentation.activity.PaintActivity

class ActivityButtonListener(val owner: PaintActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.billingViewModel.launchBuyingNoAds(owner)
    }
}
