/*
 * Defines app-side billing outcomes, each with a response code and debug message, and builds a
 * Play Billing BillingResult from one with the library's builder.
 */
package com.belrelix.billing

import com.android.billingclient.api.BillingResult

enum class BillingResultCodes(val responseCode: Int, private val debugMessage: String) {
    BILLING_CLIENT_NULL(5, "Billing client = null"), SERVICE_DISCONNECTED(-1, "Service disconnected"), IN_BUYING_PROCESS(10001, "In buying process");

    fun toBillingResult(): BillingResult {
        return BillingResult.newBuilder()
                .setResponseCode(responseCode)
                .setDebugMessage(debugMessage)
                .build()
    }

    companion object

}
