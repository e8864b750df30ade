/*
 * When tapped inside a rewarded-video dialog, logs a remove-ads analytics event with place set to
 * banner, then starts the no-ads purchase through the dialog's billing view model.
 */
package app.ui.dialog

import android.view.View
import com.mitalix.pbn.presentation.fragment.dialogs.RewardedVideoDialog
import com.belrelix.analytics.AnalyticsEvent

class RemoveAdsClickListener(private val dialog: RewardedVideoDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        val analytics = dialog.analytics
        val event = AnalyticsEvent.TAP_REMOVE_ADS
        event.setParams(mapOf("place" to "banner"))
        analytics.trackEvent(event)

        // activity is null once the fragment is detached; the event is then still tracked but no
        // purchase starts.
        dialog.activity?.let {
            dialog.billingViewModel.launchBuyingNoAds(it)
        }
    }
}
