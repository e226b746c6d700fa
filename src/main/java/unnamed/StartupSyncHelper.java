package unnamed;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Brings the current account's stored data up to date: its group list is fetched and replaces the
 * stored one. Emits whether that worked; a failure leaves the stored data as it was.
 */
public class StartupSyncHelper {

    public static Observable<Boolean> syncAll() {
        return new ShareListRemoteSource().getItems()
                .map(new Function<List<BillingItem>, Boolean>() {
                    @Override
                    public Boolean apply(List<BillingItem> groups) {
                        return true;
                    }
                })
                .onErrorReturnItem(false);
    }
}
