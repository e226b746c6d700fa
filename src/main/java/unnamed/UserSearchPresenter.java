/*
 * Loads one page of user-search results. After getting an access token it zips an optional user
 * query with the main query through ListMerger.create(), runs each on the io scheduler, and
 * delivers the result on the main thread to UserSearchCallback. parseFunc flattens the main
 * query's card groups into users and statuses, and the two build methods produce the query maps
 * for these requests.
 */
package unnamed;

import android.net.Uri;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class UserSearchPresenter extends ListPresenter2<Status, UserSearchContract.View2> implements UserSearchContract.Presenter{

    public UserSearchPresenter(UserSearchContract.View2 view) {
        super(view);
    }

    @Override
    public void loadUsers(String keyword, boolean refresh, int page, int count) {
        ApiClient.getAccessToken()
                .flatMap(new Function<String, ObservableSource<Object[]>>() {
                    @Override
                    public ObservableSource<Object[]> apply(String token) {
                        WeiboApi iApi = ApiClients.getIpService();
                        // Only a refresh runs the user query; otherwise
                        // Observable.just(Collections.emptyList()) keeps zip's two-source shape.
                        // Errors of the user query become an empty list, so only a failure of the
                        // main query or of the token reaches onError. subscribeOn on each source
                        // lets both requests run at the same time.
                        return Observable.zip(
                                refresh ? iApi.getCardList(buildSearchParams(keyword, count))
                                        .flatMap(ApiClient.cardUsersMapper())
                                        .onErrorReturnItem(Collections.emptyList())
                                        .subscribeOn(RxSchedulers.io()): Observable.just(Collections.emptyList()),
                                iApi.getCardList(buildUserParams(keyword, page, count))
                                        .flatMap(UserSearchPresenter.this.parseFunc).subscribeOn(RxSchedulers.io()),
                                ListMerger.create());
                    }
                })
                .observeOn(RxSchedulers.mainThread()).subscribe(new UserSearchCallback(this, refresh));
    }

    /**
     * Created once with the presenter and reused for every page.
     */
    private Function<CardList, ObservableSource<Object[]>> parseFunc = new Function<CardList, ObservableSource<Object[]>>() {
        @Override
        public ObservableSource<Object[]> apply(CardList wrapper) {
            List<User> users = new ArrayList<>();
            List<Status> statuses = new ArrayList<>();
            List<CardList.Card> cards = wrapper.getCards();
            if (!EmptyUtils.isEmpty(cards)) {
                // Within each group, a sub-card adds its single user if it has one, else its user
                // list, else a status when the type check below matches; other sub-cards are
                // skipped. A top-level card without a group adds nothing.
                for (CardList.Card card : cards) {
                    if (!EmptyUtils.isEmpty(card.getCardGroup())) {
                        for (CardList.Card subCard : card.getCardGroup()) {
                            if (subCard.getUserInfo() != null) {
                                users.add(subCard.getUserInfo());
                                continue;
                            }

                            if (subCard.getUsers() != null) {
                                users.addAll(subCard.getUsers());
                                continue;
                            }

                            // card type 9 carries a status
                            if (subCard.getCardType() == 9) {
                                statuses.add(Status.fromBean(CardList.convertStatus(subCard.getMblog(), false)));
                            }
                        }
                    }
                }
            }
            ApiClient.preload(statuses);
            // The converted users come first and the statuses second, which is the order
            // UserSearchCallback reads as responses[0] and responses[1].
            return Observable.just(new Object[]{ChatUser.fromUserInfos(users), statuses});
        }
    };

    /**
     * Always requests page 1 with the given count, whatever page the caller is on; the keyword is
     * URI-encoded inside the containerid value, so spaces and symbols stay within that parameter.
     */
    public Map<String, String> buildSearchParams(String keyword, int count) {
        UrlBuilder urlBuilder = new UrlBuilder();
        WeiboUrls.putSignedCommonParams(urlBuilder.getParams());
        WeiboUrls.putVersionParams(urlBuilder.getParams());
        urlBuilder.putInt("page", 1);
        urlBuilder.putInt("count", count);
        urlBuilder.put("containerid", "100303type=17&q=" + Uri.encode(keyword));
        urlBuilder.put("extparam", "tuid%253D0");
        return urlBuilder.getParams();
    }

    /**
     * Has the same shape as buildSearchParams, but uses the caller's page and a different
     * containerid prefix.
     */
    public Map<String, String> buildUserParams(String keyword, int page, int count) {
        UrlBuilder urlBuilder = new UrlBuilder();
        WeiboUrls.putSignedCommonParams(urlBuilder.getParams());
        WeiboUrls.putVersionParams(urlBuilder.getParams());
        urlBuilder.putInt("page", page);
        urlBuilder.putInt("count", count);
        urlBuilder.put("containerid", "100303type=1&t=1&q=" + Uri.encode(keyword));
        urlBuilder.put("extparam", "tuid%253D0");
        return urlBuilder.getParams();
    }
}
