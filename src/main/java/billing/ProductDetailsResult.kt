/*
 * Pairs a billing response with the SKU details returned with it, with data-class equality and
 * copy over both fields.
 */
package billing

import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.BillingResult

/**
 * toString labels the list listOfSkuDetails.
 */
data class ProductDetailsResult(
    val billingResult: BillingResult,
    val skuDetails: List<SkuDetails>
) {
    override fun toString(): String =
        "ProductDetails(billingResult=$billingResult, listOfSkuDetails=$skuDetails)"
}
