// Stand-in for com.android.billingclient.api.AcknowledgePurchaseResponseListener of the Play Billing Library 3.x (not served at that version).
package com.android.billingclient.api;

/** Receives the answer of an acknowledge request. */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
