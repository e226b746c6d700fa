/*
 * Loads one page of users matching a keyword. loadUsers tells the view that loading has started
 * and builds the page, count and container parameters. Once the API client is ready it adds the
 * signed common parameters, requests a card list and maps its cards to ChatUser items. The result
 * goes to a ListLoadCallback that is told whether this was the initial request.
 */
package unnamed;

import android.net.Uri;
import java.util.List;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class UserSearchModel extends ListPresenter2<ChatUser, UserSearchContract2.UserSearchView> implements UserSearchContract2.UserSearchPresenter {

    public UserSearchModel(UserSearchContract2.UserSearchView view) {
        super(view);
    }

    @Override
    public void loadUsers(String keyword, final boolean isInitialRequest, int page, int count) {
        // Called before the request is built, so the view shows loading even if the request fails
        // straight away.
        getView().onLoadStart();
        final UrlBuilder builder = new UrlBuilder();
        WeiboUrls.putVersionParams(builder.getParams());
        builder.putInt("page", page);
        builder.putInt("count", count);
        // The keyword is encoded before it is appended to containerid.
        builder.put("containerid", "100303type=17&q=" + Uri.encode(keyword));
        builder.put("extparam", "tuid%253D0");

        ApiClient.getClient()
                .flatMap(new Function<String, ObservableSource<CardList>>() {
                    @Override
                    public ObservableSource<CardList> apply(String s) {
                        // The signed parameters are added inside flatMap, after getClient emits.
                        // They are therefore computed when the request actually runs, not when
                        // loadUsers is called.
                        WeiboUrls.putSignedCommonParams(builder.getParams());
                        return ApiClients.getIpService().getCardList(builder.getParams());
                    }
                })
                .compose(ApiClient.<CardList>getScheduler())
                .flatMap(ApiClient.cardUsersMapper())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ListLoadCallback(isInitialRequest) {
                    @Override
                    public void onSuccess(UserSearchContract2.UserSearchView view, List<ChatUser> value) {
                        super.onSuccess(view, value);
                    }
                });
    }
}
