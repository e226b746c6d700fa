/*
 * Loads one page of users for a status. After ApiClient.obtainToken() emits, the request goes to
 * getLikeUsers, and the response is mapped to a two-element array that UserListLoadCallback
 * unpacks. Work runs on the io scheduler and delivery happens on the main thread.
 */
package unnamed;

import java.util.ArrayList;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class UserListPresenterImpl extends LoadPresenter2<UserListContract2.UserListView> implements UserListContract2.UserListPresenter {

    private Function<UserListResult, ObservableSource<Object[]>> userMapper;

    public UserListPresenterImpl(UserListContract2.UserListView view) {
        super(view);
    }

    @Override
    public void loadUsers(final boolean refresh, final String statusId, final int page, final int count) {
        ApiClient.obtainToken().flatMap(new Function<String, ObservableSource<UserListResult>>() {
            @Override
            public ObservableSource<UserListResult> apply(final String s) {
                UrlBuilder p = new UrlBuilder();
                // The base parameters are put first, then id, page and count are added to the same
                // map.
                WeiboUrls.putBaseParams(p.getParams());
                p.put2("id", statusId);
                p.putInt("page", page);
                p.putInt("count", count);
                return ApiClients.getIpService().getLikeUsers(p.getParams());
            }
        }).flatMap(getUserMapper())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread()).subscribe(new UserListLoadCallback(this, refresh));
    }

    private Function<UserListResult, ObservableSource<Object[]>> getUserMapper() {
        // The mapper is created on first use and reused for every later load.
        if(userMapper == null){
            userMapper = new Function<UserListResult, ObservableSource<Object[]>>() {
                @Override
                public ObservableSource<Object[]> apply(UserListResult r) {
                    ArrayList<ChatUser> users = ChatUser.fromUserInfos(r.getUsers());
                    // The order must match the casts in UserListLoadCallback: the users at index 0
                    // and the total as a Long at index 1.
                    return Observable.just(RecordFactory.of(users, Long.valueOf(r.getTotalNumber())));
                }
            };
        }
        return userMapper;
    }
}
