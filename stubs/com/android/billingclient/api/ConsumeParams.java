// Stand-in for com.android.billingclient.api.ConsumeParams of the Play Billing Library 3.x (not served at that version).
package com.android.billingclient.api;

/** The purchase a consume request names. */
public final class ConsumeParams {
    private String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static final class Builder {
        private String purchaseToken;

        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * This build does not check the token, while the real build throws
         * IllegalArgumentException when no purchase token was set.
         */
        public ConsumeParams build() {
            ConsumeParams params = new ConsumeParams();
            params.purchaseToken = purchaseToken;
            return params;
        }
    }
}
