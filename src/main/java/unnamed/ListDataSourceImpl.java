package unnamed;

import java.util.List;

public class ListDataSourceImpl implements ListDataSource {
    @Override
    public Call2<List<BillingItem>> getItems() {
        // getGroups runs when getItems is called, on the caller's thread, before any scheduler
        // applies.
        return ObservableUtils.just(AccountManager.getGroups());
    }

    @Override
    public Call2<Boolean> saveItems(List<BillingItem> items) {
        return ObservableUtils.just(items).flatMap(new Function<List<BillingItem>, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> apply(List<BillingItem> list) {
                boolean saved = true;
                // Any failure becomes false instead of an error, so subscribers always get
                // onSuccess.
                try {
                    AccountManager.replaceCurrentGroups(list, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    saved = false;
                }
                return Call2.just(Boolean.valueOf(saved));
            }
        });
    }

    @Override
    public Call2<List<BillingItem>> getCachedItems() {
        return null;
    }
}
