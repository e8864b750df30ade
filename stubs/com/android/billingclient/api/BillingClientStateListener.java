// Stand-in for com.android.billingclient.api.BillingClientStateListener of the Play Billing Library 3.x (not served at that version).
package com.android.billingclient.api;

/** Receives the end of the connection setup and losses of the connection. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
