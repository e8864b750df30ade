/*
 * Handles the billing library's response to acknowledging the purchase it was built with, reading
 * that purchase's token and the message AppUtils derives from the result.
 */
package billing

import app.util.AppUtils
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult

class PurchaseAcknowledgeListener(private val purchase: Purchase) : AcknowledgePurchaseResponseListener {
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        purchase.purchaseToken
        AppUtils.getErrorMessage(billingResult)
    }
}
