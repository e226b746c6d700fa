// Stand-in for com.android.billingclient.api.BillingFlowParams (Google Play Billing), not served by Maven Central.
package com.android.billingclient.api;

public class BillingFlowParams {

    private String mSku;
    private String mSkuType;

    public String getSku() {
        return mSku;
    }

    public String getSkuType() {
        return mSkuType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setSku(String sku) {
            mParams.mSku = sku;
            return this;
        }

        public Builder setType(String type) {
            mParams.mSkuType = type;
            return this;
        }

        public BillingFlowParams build() {
            return mParams;
        }
    }
}
