/*
 * Reads and writes the current account's group list through the network API. getItems requests the
 * group list, converts it to BillingItems for the account, records them in AccountManager and
 * emits a non-null list. saveItems posts the given order as multipart fields and turns the
 * server's result string into a boolean. getCachedItems returns null rather than an Observable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class ShareListRemoteSource implements ListDataSource {
    @Override
    public Observable<List<BillingItem>> getItems() {
        // The builder and the uid are captured when getItems is called, not when it is subscribed,
        // so the list is tied to the account active at call time.
        final UrlBuilder urlBuilder = new UrlBuilder();
        final String uid = AccountManager.getCurrentUid();

        return ApiClient
                .prepare()
                .flatMap(new Function<String, ObservableSource<GroupListResponse>>() {
                    @Override
                    public ObservableSource<GroupListResponse> apply(String s) {
                        WeiboUrls.putBaseParams(urlBuilder.getParams());
                        return ApiClients.getIpService().getGroupList(urlBuilder.getParams());
                    }
                })
                .flatMap(new Function<GroupListResponse, ObservableSource<List<BillingItem>>>() {
                    @Override
                    public ObservableSource<List<BillingItem>> apply(GroupListResponse response) {
                        ArrayList<BillingItem> friendGroupList = BillingItem.fromResponse(response, uid);
                        // Converted groups are stored for the account before they are emitted.
                        AccountManager.replaceGroups(friendGroupList, uid, true);

                        // A null conversion becomes an empty list because RxJava 2 rejects null
                        // emissions.
                        return Observable.just(friendGroupList == null ? new ArrayList<BillingItem>() : friendGroupList);
                    }
                });
    }

    @Override
    public Observable<List<BillingItem>> getCachedItems() {
        return null;
    }

    @Override
    public Observable<Boolean> saveItems(final List<BillingItem> friendGroups) {
        return ApiClient
                .prepare()
                .flatMap(new Function<String, ObservableSource<GroupListResponse.Result>>() {
                    @Override
                    public ObservableSource<GroupListResponse.Result> apply(String uid) {
                        UrlBuilder urlBuilder = new UrlBuilder();
                        WeiboUrls.putBaseParams(urlBuilder.getParams());

                        final UrlBuilder groupUrlBuilder = new UrlBuilder();
                        // The count is the number of groups sent; for example, three groups give a
                        // count of 3 along with their joined ids.
                        groupUrlBuilder.putInt("count", friendGroups.size());
                        groupUrlBuilder.putString("list_ids", BillingItem.joinIdStrs(friendGroups));
                        groupUrlBuilder.putInt("group_order_type", 1);

                        return ApiClients
                                .getIpService()
                                .updateGroupOrder(
                                        urlBuilder.getParams(),
                                        StatusRequests.toMultipartParts(groupUrlBuilder.getParams())
                                );
                    }
                })
                .flatMap(new Function<GroupListResponse.Result, ObservableSource<? extends Boolean>>() {
                    @Override
                    public ObservableSource<? extends Boolean> apply(GroupListResponse.Result result) {
                        // Only the exact string "true" counts as success; a null result or any
                        // other text emits false.
                        return Observable.just(result != null && "true".equals(result.getResult()));
                    }
                });
    }
}
