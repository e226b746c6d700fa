/*
 * Serves lists straight from AccountManager and saves by replacing the account's current lists.
 */
package unnamed;

import java.util.List;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class ListDataSourceImpl implements ListDataSource {
    @Override
    public Observable<List<BillingItem>> getItems() {
        // Observable.just takes its value when getItems is called, not on subscription, so
        // getGroups runs on the caller's thread even if subscribeOn is applied later.
        return Observable.just(AccountManager.getGroups());
    }

    @Override
    public Observable<Boolean> saveItems(List<BillingItem> items) {
        return Observable.just(items).flatMap(new Function<List<BillingItem>, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> apply(List<BillingItem> list) {
                // Any exception from the replace is caught and emitted as false, so subscribers
                // get onNext(false) rather than onError.
                boolean saved = true;
                try {
                    AccountManager.replaceCurrentGroups(list, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    saved = false;
                }
                return Observable.just(Boolean.valueOf(saved));
            }
        });
    }

    @Override
    public Observable<List<BillingItem>> getCachedItems() {
        return null;
    }
}
