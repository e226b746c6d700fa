/*
 * Serves BillingItem lists from a local and a remote ListDataSource as one source. getItems merges
 * both streams through RxHelper.combine. getCachedItems fetches remotely and writes each fetched
 * list to the local store. saveItems sends the list to the server first, then returns the local
 * save only when the server reports success.
 */
package unnamed;

import java.util.List;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;

public class CachedShareRepository implements ListDataSource {
    ListDataSourceImpl localSource;
    ShareListRemoteSource remoteSource;

    public CachedShareRepository() {
        this(new ListDataSourceImpl(), new ShareListRemoteSource());
    }

    public CachedShareRepository(ListDataSourceImpl localSource, ShareListRemoteSource remoteSource) {
        this.localSource = localSource;
        this.remoteSource = remoteSource;
    }

    @Override
    public Observable<List<BillingItem>> getItems() {
        return RxHelper.combine(localSource.getItems(), remoteSource.getItems());
    }

    @Override
    public Observable<List<BillingItem>> getCachedItems() {
        return remoteSource.getItems().doOnNext(new Consumer<List<BillingItem>>() {
            @Override
            public void accept(List<BillingItem> friendGroups) {
                // Each remote emission is handed to the local store, so the stored copy follows
                // the latest server list.
                RxHelper.execute(localSource.saveItems(friendGroups));
            }
        });
    }

    @Override
    public Observable<Boolean> saveItems(List<BillingItem> friendGroups) {
        final Observable<Boolean> saveResult = localSource.saveItems(friendGroups);

        return remoteSource.saveItems(friendGroups).flatMap(new Function<Boolean, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> apply(Boolean result) {
                // On a false remote result the local save observable is not returned, and false is
                // emitted instead.
                if (result) {
                    return saveResult;
                } else {
                    return Observable.just(false);
                }
            }
        });
    }
}
