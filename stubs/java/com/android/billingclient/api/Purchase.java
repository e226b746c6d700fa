// Stand-in for com.android.billingclient.api.Purchase (Google Play Billing), not served by Maven Central.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {

    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mParsedJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mParsedJson = new JSONObject(mOriginalJson);
    }

    public String getOrderId() {
        return mParsedJson.optString("orderId");
    }

    public String getPackageName() {
        return mParsedJson.optString("packageName");
    }

    public String getSku() {
        return mParsedJson.optString("productId");
    }

    public long getPurchaseTime() {
        return mParsedJson.optLong("purchaseTime");
    }

    public String getPurchaseToken() {
        return mParsedJson.optString("token", mParsedJson.optString("purchaseToken"));
    }

    public boolean isAutoRenewing() {
        return mParsedJson.optBoolean("autoRenewing");
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Purchase && mOriginalJson.equals(((Purchase) o).mOriginalJson)
                && mSignature.equals(((Purchase) o).mSignature));
    }

    @Override
    public int hashCode() {
        return mOriginalJson.hashCode();
    }

    public static class PurchasesResult {
        private final List<Purchase> mPurchaseList;
        private final int mResponseCode;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            mPurchaseList = purchasesList;
            mResponseCode = responseCode;
        }

        public int getResponseCode() {
            return mResponseCode;
        }

        public List<Purchase> getPurchasesList() {
            return mPurchaseList;
        }
    }
}
