// Stand-in for com.android.billingclient.api.BillingClient (Google Play Billing), not served by Maven Central; billing is unavailable and nothing is bought.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BillingClient {

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
        String SUBSCRIPTIONS_UPDATE = "subscriptionsUpdate";
    }

    public interface BillingResponse {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    private static int sTestResponseCode = BillingResponse.BILLING_UNAVAILABLE;
    private static List<Purchase> sTestPurchases = Collections.emptyList();

    /** For tests only: the response code and the owned purchases that every client reports. */
    public static void setTestState(int responseCode, List<Purchase> purchases) {
        sTestResponseCode = responseCode;
        sTestPurchases = purchases == null ? Collections.<Purchase>emptyList() : new ArrayList<>(purchases);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public abstract boolean isReady();

    public abstract int isFeatureSupported(String feature);

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract int launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract Purchase.PurchasesResult queryPurchases(String skuType);

    public static final class Builder {
        private final Context mContext;
        private PurchasesUpdatedListener mListener;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            if (mContext == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (mListener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new UnavailableBillingClient(mListener);
        }
    }

    private static final class UnavailableBillingClient extends BillingClient {
        private final PurchasesUpdatedListener mListener;
        private boolean mConnected;

        UnavailableBillingClient(PurchasesUpdatedListener listener) {
            mListener = listener;
        }

        @Override
        public boolean isReady() {
            return mConnected;
        }

        @Override
        public int isFeatureSupported(String feature) {
            return mConnected ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED;
        }

        @Override
        public void startConnection(BillingClientStateListener listener) {
            mConnected = sTestResponseCode == BillingResponse.OK;
            listener.onBillingSetupFinished(sTestResponseCode);
        }

        @Override
        public void endConnection() {
            mConnected = false;
        }

        @Override
        public int launchBillingFlow(Activity activity, BillingFlowParams params) {
            int code = mConnected ? BillingResponse.ITEM_UNAVAILABLE : BillingResponse.SERVICE_DISCONNECTED;
            mListener.onPurchasesUpdated(code, null);
            return code;
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            if (!mConnected) {
                return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
            }
            return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(sTestPurchases));
        }
    }
}
