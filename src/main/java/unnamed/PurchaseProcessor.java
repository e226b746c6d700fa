package unnamed;

import java.util.List;

import com.android.billingclient.api.Purchase;

/**
 * Stores the Google Play subscription state: an owned subscription is kept as {@code PollResult{t=0, pj}};
 * without one, a state that came from Google Play (or none at all) is no longer Pro.
 */
public class PurchaseProcessor {

    public static boolean process(List<Purchase> purchases) {
        if (purchases != null && !purchases.isEmpty()) {
            PollResult pollResult = new PollResult();
            pollResult.setTime(0);
            pollResult.setPayload(purchases.get(0).getOriginalJson());
            AppPrefs.putString("advanced_user_buy", JsonUtils.toJson(pollResult));
            AppSettings.setUextraFlag(true);
            return true;
        }

        PollResult stored = JsonUtils.fromJson(AppPrefs.getString("advanced_user_buy", null), PollResult.class);
        if (stored == null || stored.getTime() == 0) {
            AppSettings.setUextraFlag(false);
        }
        return false;
    }
}
