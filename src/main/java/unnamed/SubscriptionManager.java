package unnamed;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.dalsaza.share.module.pay.SharePurchaseActivity;

/**
 * A Google Play Billing session for the Pro subscription. Owned purchases of the configured products go to the
 * listener; any other answer of the billing service goes to {@link Listener#onResponseCode(int)}.
 */
public class SubscriptionManager implements PurchasesUpdatedListener {

    public interface Listener {
        void onBillingClientSetupFinished();

        void onPurchasesUpdated(List<Purchase> purchases);

        void onResponseCode(int responseCode);
    }

    private final Activity activity;
    private final List<String> products;
    private final Listener listener;
    private final BillingClient billingClient;
    private boolean connected;

    /**
     * A background session: it reports the owned purchases as soon as the service is connected.
     */
    public SubscriptionManager(Context context, Listener listener) {
        this(context, null, new ProductConfig(context).getProducts(), listener);
        whenConnected(new Runnable() {
            @Override
            public void run() {
                queryPurchases();
            }
        });
    }

    /**
     * The purchase screen's session: purchases and restores report to the screen's purchase steps.
     */
    public SubscriptionManager(final SharePurchaseActivity activity, List<String> products) {
        this(activity, activity, products, new Listener() {
            @Override
            public void onBillingClientSetupFinished() {
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                activity.onPurchaseStep(PurchaseProcessor.process(purchases) ? 2 : 3);
            }

            @Override
            public void onResponseCode(int responseCode) {
                if (responseCode != BillingClient.BillingResponse.USER_CANCELED) {
                    activity.onPurchaseStep(3);
                }
            }
        });
    }

    private SubscriptionManager(Context context, Activity activity, List<String> products, Listener listener) {
        this.activity = activity;
        this.products = products;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(context).setListener(this).build();
    }

    public void purchase(final String sku, final String skuType) {
        whenConnected(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setSku(sku)
                        .setType(skuType)
                        .build();
                billingClient.launchBillingFlow(activity, params);
            }
        });
    }

    public void restore() {
        whenConnected(new Runnable() {
            @Override
            public void run() {
                queryPurchases();
            }
        });
    }

    private void queryPurchases() {
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        onPurchasesUpdated(result.getResponseCode(), result.getPurchasesList());
    }

    private void whenConnected(final Runnable task) {
        if (connected && billingClient.isReady()) {
            task.run();
            return;
        }

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                connected = responseCode == BillingClient.BillingResponse.OK;
                if (connected) {
                    listener.onBillingClientSetupFinished();
                    task.run();
                } else {
                    listener.onResponseCode(responseCode);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                connected = false;
            }
        });
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (responseCode != BillingClient.BillingResponse.OK || purchases == null) {
            listener.onResponseCode(responseCode);
            return;
        }

        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (products.contains(purchase.getSku())) {
                owned.add(purchase);
            }
        }
        listener.onPurchasesUpdated(owned);
    }
}
