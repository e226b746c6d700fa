// Stand-in for com.android.billingclient.api.PurchasesUpdatedListener (Google Play Billing), not served by Maven Central.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
