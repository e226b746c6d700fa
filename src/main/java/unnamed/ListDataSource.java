/*
 * Provides the account's lists as observables and saves a replacement list, reporting the outcome
 * as a Boolean.
 */
package unnamed;

import java.util.List;
import io.reactivex.Observable;

public interface ListDataSource {
    Observable<List<BillingItem>> getItems();

    Observable<Boolean> saveItems(List<BillingItem> items);

    Observable<List<BillingItem>> getCachedItems();
}
