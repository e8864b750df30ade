// Stand-in for com.android.billingclient.api.SkuDetailsResponseListener of the Play Billing Library 3.x (not served at that version).
package com.android.billingclient.api;

/** Receives the answer of a product details query. */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, java.util.List<SkuDetails> skuDetailsList);
}
