package billing

import com.android.billingclient.api.SkuDetails
import e.e.a.a.BillingResult

/**
 * Both fields may be null; toString labels the list listOfSkuDetails.
 */
data class ProductDetailsResult(
    val billingResult: BillingResult?,
    val skuDetails: List<SkuDetails>?
) {
    override fun toString(): String =
        "ProductDetails(billingResult=$billingResult, listOfSkuDetails=$skuDetails)"
}
