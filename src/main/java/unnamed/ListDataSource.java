package unnamed;

import java.util.List;

/**
 * Loads, saves and reloads the stored lists for the presenter.
 */
public interface ListDataSource {
    Call2<List<BillingItem>> getItems();

    Call2<Boolean> saveItems(List<BillingItem> items);

    Call2<List<BillingItem>> getCachedItems();
}
