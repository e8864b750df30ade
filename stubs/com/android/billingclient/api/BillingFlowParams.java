// Stand-in for com.android.billingclient.api.BillingFlowParams of the Play Billing Library 3.x (not served at that version).
package com.android.billingclient.api;

/** The product a purchase flow is launched for. */
public class BillingFlowParams {
    private SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public static class Builder {
        private SkuDetails skuDetails;

        private Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        /**
         * Nothing is checked here, while the real build throws IllegalArgumentException when no
         * SkuDetails was set.
         */
        public BillingFlowParams build() {
            BillingFlowParams params = new BillingFlowParams();
            params.skuDetails = skuDetails;
            return params;
        }
    }
}
