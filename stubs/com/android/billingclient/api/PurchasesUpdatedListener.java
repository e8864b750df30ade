// Stand-in for com.android.billingclient.api.PurchasesUpdatedListener of the Play Billing Library 3.x (not served at that version).
package com.android.billingclient.api;

/** Receives the purchases a purchase flow or the store reports. */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, java.util.List<Purchase> purchases);
}
