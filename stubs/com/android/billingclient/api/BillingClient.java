// Stand-in for com.android.billingclient.api.BillingClient of the Play Billing Library 3.x (not served at that version).
// No store takes payments here: setup succeeds, the device owns only the purchases a test adds with
// addPurchaseForTest, and every purchase flow ends with USER_CANCELED and no purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.VisibleForTesting;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** The connection to the store's billing service. Listeners are called on the main thread. */
public class BillingClient {

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ITEM_NOT_OWNED = 8;
    }

    /** The purchases this device owns, by sku type, as the store's local cache holds them. */
    private static final Map<String, List<Purchase>> owned = new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean connected;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Only a test calls this: the device then owns the purchase, as after a payment. */
    @VisibleForTesting
    public static void addPurchaseForTest(@SkuType String skuType, Purchase purchase) {
        synchronized (owned) {
            ownedOfType(skuType).add(purchase);
        }
    }

    private static List<Purchase> ownedOfType(String skuType) {
        List<Purchase> list = owned.get(skuType);
        if (list == null) {
            list = new ArrayList<>();
            owned.put(skuType, list);
        }
        return list;
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected");
    }

    /**
     * Setup always succeeds on a later turn of the main thread, and onBillingServiceDisconnected
     * is never called; the real client binds to the Play Store service, which can fail or be lost.
     */
    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(() -> {
            connected = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        connected = false;
    }

    public boolean isReady() {
        return connected;
    }

    public BillingResult isFeatureSupported(String feature) {
        // The feature name is not looked at, so any name counts as supported while connected; the
        // real client asks the store.
        return connected ? result(BillingResponseCode.OK, "") : disconnected();
    }

    /** The flow opens, but no payment can be made, so it is closed without a purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult launch = connected ? result(BillingResponseCode.OK, "") : disconnected();
        final BillingResult end = connected
                ? result(BillingResponseCode.USER_CANCELED, "The purchase of " + params.getSkuDetails().getSku() + " was not paid")
                : launch;
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(end, null));
        return launch;
    }

    /** Every requested sku is described with its id and type; the store has no price to give. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!connected) {
            mainHandler.post(() -> listener.onSkuDetailsResponse(disconnected(), null));
            return;
        }
        // The real store leaves out skus it does not know, but here every requested id gets
        // details, even an id the store would not have.
        final List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.getSkuType()).toString()));
            }
        } catch (JSONException e) {
            mainHandler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.DEVELOPER_ERROR, e.getMessage()), null));
            return;
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!connected) {
            return new Purchase.PurchasesResult(disconnected(), null);
        }
        synchronized (owned) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), new ArrayList<>(ownedOfType(skuType)));
        }
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        BillingResult answer = result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token");
        if (!connected) {
            answer = disconnected();
        } else {
            synchronized (owned) {
                for (List<Purchase> list : owned.values()) {
                    for (int i = 0; i < list.size(); i++) {
                        Purchase purchase = list.get(i);
                        if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                            try {
                                JSONObject json = new JSONObject(purchase.getOriginalJson()).put("acknowledged", true);
                                list.set(i, new Purchase(json.toString(), purchase.getSignature()));
                                answer = result(BillingResponseCode.OK, "");
                            } catch (JSONException e) {
                                answer = result(BillingResponseCode.DEVELOPER_ERROR, e.getMessage());
                            }
                        }
                    }
                }
            }
        }
        final BillingResult acknowledged = answer;
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(acknowledged));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        BillingResult answer = result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token");
        if (!connected) {
            answer = disconnected();
        } else {
            synchronized (owned) {
                for (List<Purchase> list : owned.values()) {
                    for (Iterator<Purchase> it = list.iterator(); it.hasNext(); ) {
                        if (it.next().getPurchaseToken().equals(params.getPurchaseToken())) {
                            it.remove();
                            answer = result(BillingResponseCode.OK, "");
                        }
                    }
                }
            }
        }
        final BillingResult consumed = answer;
        mainHandler.post(() -> listener.onConsumeResponse(consumed, params.getPurchaseToken()));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Nothing is checked here, while the real builder throws IllegalArgumentException when the
         * context or listener is missing or enablePendingPurchases was not called.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
