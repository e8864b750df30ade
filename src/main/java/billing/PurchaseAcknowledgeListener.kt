package billing

import app.util.AppUtils
import com.android.billingclient.api.Purchase
import e.e.a.a.AcknowledgePurchaseResponseListener
import e.e.a.a.BillingResult

/**
 * The result goes to AppUtils.getErrorMessage; its return value is discarded.
 */
class PurchaseAcknowledgeListener(private val purchase: Purchase) : AcknowledgePurchaseResponseListener {
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        purchase.a()
        AppUtils.getErrorMessage(billingResult)
    }
}
