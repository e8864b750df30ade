// Stand-in for com.android.billingclient.api.ConsumeResponseListener of the Play Billing Library 3.x (not served at that version).
package com.android.billingclient.api;

/** Receives the answer of a consume request. */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
