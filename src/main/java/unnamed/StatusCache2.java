/*
 * Keeps the current account's recent contacts in memory, backed by a per-user UserCache, and
 * refreshes them from the network when that cache reports them expired. Each public call first
 * checks that the stored uid still matches the current account and reloads storage if it does not.
 * Only one refresh request stays alive: a new subscription disposes the previous one, and reload
 * disposes it as well, so a response for the old account cannot write into the new account's
 * storage.
 */
package unnamed;

import java.util.ArrayList;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

// cache for recent contacts
public class StatusCache2 {
    private static StatusCache2 instance;
    private Disposable subscription;
    private UserCache storage;
    private String cacheKey;
    private ArrayList<ChatUser> statuses;

    public static StatusCache2 getInstance() {
        if (instance == null) {
            instance = new StatusCache2();
        }
        return instance;
    }

    private void reload() {
        cacheKey = AccountManager.getCurrentUid();
        storage = new UserCache(cacheKey);
        // The cached list is returned at once; refresh may replace it later.
        statuses = storage.getRecentUsers();
        if (subscription != null) {
            subscription.dispose();
        }
    }

    public ArrayList<ChatUser> getStatuses() {
        if (!AccountManager.isCurrentUser(cacheKey)) {
            reload();
        }
        return statuses;
    }

    public void refresh() {
        if (!AccountManager.isCurrentUser(cacheKey)) {
            reload();
        }
        // A cache that has not expired skips the request.
        if (!storage.isRecentExpired()) {
            return;
        }
        ApiClient.getClient().<ArrayList<ChatUser>>flatMap(s -> {
            UrlBuilder builder = new UrlBuilder();
            WeiboUrls.putSignedCommonParams(builder.getParams());
            WeiboUrls.putVersionParams(builder.getParams());
            return ApiClients.getIpService()
                    .getRecentContacts(builder.getParams())
                    .flatMap((Function<ContactList, ObservableSource<ArrayList<ChatUser>>>) list -> Observable.just(ChatUser.fromUserInfos(list.getContacts())));
        }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ResultCallback<ArrayList<ChatUser>>() {
                    @Override
                    public void onNext(ArrayList<ChatUser> chatUsers) {
                        updateStatuses(chatUsers);
                    }

                    // Errors are dropped, so the current list and storage stay as they were.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (subscription != null) {
                            subscription.dispose();
                        }
                        subscription = d;
                    }

                    // Replaces the in-memory list and also persists it to the current storage.
                    public void updateStatuses(ArrayList<ChatUser> list) {
                        statuses = list;
                        storage.setRecentUsers(list);
                    }
                });
    }
}
