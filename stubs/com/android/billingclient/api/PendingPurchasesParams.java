// Stand-in for Play Billing (the billing service is not rebuilt here): connects, details for the ids asked, purchases unpaid (user cancelled) unless a test sets one.
package com.android.billingclient.api;

public class PendingPurchasesParams {
    private PendingPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
