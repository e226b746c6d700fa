/*
 * Builds card-list requests for two feeds, runs them on a background scheduler and hands the
 * converted results to the view on the main thread. Each load fills a UrlBuilder with version
 * params, a page size, a fixed container id and either a page number or the since id kept in the
 * FeedQuery. Every response first stores its since id in the query, then goes through one of two
 * shared mapper functions: a flat user list for loadLatestFeed, or section titles mixed with users
 * for loadFeed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class FeedPresenterImpl extends DetachPresenter<FeedContract2.FeedView> implements FeedContract2.FeedPresenter {
    public FeedPresenterImpl(FeedContract2.FeedView view) {
        super(view);
    }

    @Override
    public void loadLatestFeed(boolean isRefresh, FeedQuery query) {
        UrlBuilder builder = new UrlBuilder();
        WeiboUrls.putVersionParams(builder.getParams());
        builder.putInt("count", query.getPageSize());
        builder.putString("containerid", "231093_-_lastmblog");
        if (isRefresh) {
            builder.putInt("page", query.getResolvedPage(true));
        } else {
            builder.putString("since_id", query.getSinceId());
        }
        // Signed common params are put inside the flatMap, after count, container id and paging
        // are already set, each time the client emits. The since id is stored before mapping, so
        // the next non-refresh call uses this response's cursor.
        ApiClient.getClient().<CardList>flatMap(s -> {
            WeiboUrls.putSignedCommonParams(builder.getParams());
            return ApiClients.getIpService()
                    .getCardList(builder.getParams());
        }).doOnNext(cardList -> query.updateSinceId(cardList))
                .flatMap(getRelatedMapper())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new RequestObserver<List<ChatUser>>() {
                    @Override
                    public void onSuccess(FeedContract2.FeedView view, List<ChatUser> data) {
                        // The second argument is the refresh flag, not a success flag; the error
                        // path sends the same flag with null data.
                        view.showStatusResult(null, isRefresh, data);
                    }

                    @Override
                    public void onError(FeedContract2.FeedView view, Throwable e) {
                        view.showStatusResult(e, isRefresh, null);
                    }
                });
    }

    /**
     * Created once by getRelatedMapper and then kept in this static field, so every call returns
     * the same function instance.
     */
    static Function<CardList, ObservableSource<List<ChatUser>>> relatedMapper;

    public static Function<CardList, ObservableSource<List<ChatUser>>> getRelatedMapper() {
        if(relatedMapper == null) {
            relatedMapper = new Function<CardList, ObservableSource<List<ChatUser>>>() {
                @Override
                public ObservableSource<List<ChatUser>> apply(CardList list) {
                    ArrayList<ChatUser> statuses = new ArrayList<>();
                    List<CardList.Card> cardList = list.getCards();
                    // A null or empty card list gives an empty result rather than an error, so the
                    // observer still gets onSuccess.
                    if(!EmptyUtils.isEmpty(cardList)) {
                        for(CardList.Card card : cardList) {
                            if(EmptyUtils.isEmpty(card.getCardGroup())) {
                                continue;
                            }
                            // A group whose title equals this fixed label is dropped whole, before
                            // any of its cards are read.
                            if("与TA相关".equals(card.getTitle())) {
                                continue;
                            }
                            for(CardList.Card c : card.getCardGroup()) {
                                // Only child cards of type 10 or 30 become users; other types, and
                                // cards that toUserInfo cannot convert, are skipped.
                                if(c.getCardType() != 10 && c.getCardType() != 30) {
                                    continue;
                                }
                                User useInfo = CardList.Card.toUserInfo(c);
                                if(useInfo == null) {
                                    continue;
                                }
                                // desc2 wins when it has text; desc1 is used otherwise, even if
                                // desc1 is empty too.
                                if(!EmptyUtils.isEmpty(c.getDesc2())) {
                                    useInfo.setDescription(c.getDesc2());
                                }else{
                                    useInfo.setDescription(c.getDesc1());
                                }
                                statuses.add(ChatUser.convert(useInfo));
                            }
                        }
                    }

                    // The cast widens the ArrayList to the List type the mapper declares.
                    return Observable.just((List<ChatUser>) statuses);
                }
            };
        }
        return relatedMapper;
    }

    /**
     * Built lazily in the same way as relatedMapper; loadFeed uses it.
     */
    static Function<CardList, ObservableSource<ArrayList<Object>>> ownMapper;
    public static Function<CardList, ObservableSource<ArrayList<Object>>> getOwnMapper() {
        if(ownMapper == null) {
            ownMapper = new Function<CardList, ObservableSource<ArrayList<Object>>>() {
                @Override
                public ObservableSource<ArrayList<Object>> apply(CardList list) {
                    ArrayList<Object> users = new ArrayList<>();
                    List<CardList.Card> cardList = list.getCards();
                    if(!EmptyUtils.isEmpty(cardList)) {
                        for(CardList.Card card : cardList) {
                            if(EmptyUtils.isEmpty(card.getCardGroup())) {
                                continue;
                            }
                            // No group is filtered by title here. Each non-empty title becomes a
                            // TitleItem placed before that group's users, so a group titled "A"
                            // with two convertible cards gives [TitleItem A, user, user]. A title
                            // is added even if none of its cards convert.
                            if(!EmptyUtils.isEmpty(card.getTitle())) {
                                users.add(new FeedContract2.TitleItem(card.getTitle()));
                            }
                            for(CardList.Card c : card.getCardGroup()) {
                                if(c.getCardType() != 10 && c.getCardType() != 30) {
                                    continue;
                                }
                                User useInfo = CardList.Card.toUserInfo(c);
                                if(useInfo == null) {
                                    continue;
                                }
                                if(!EmptyUtils.isEmpty(c.getDesc2())) {
                                    useInfo.setDescription(c.getDesc2());
                                }else{
                                    useInfo.setDescription(c.getDesc1());
                                }
                                users.add(ChatUser.convert(useInfo));
                            }
                        }
                    }
                    return Observable.just(users);
                }
            };
        }
        return ownMapper;
    }

    @Override
    public void loadFeed(boolean isRefresh, FeedQuery query) {
        UrlBuilder builder = new UrlBuilder();
        WeiboUrls.putVersionParams(builder.getParams());
        // Feed type 1 reads one container; every other type, 2 and 3 included, reads the other.
        builder.putString("containerid", query.getFeedType() == 1 ? "231093_-_selffollowed" : "231093_-_recently");
        // since_id is sent only for a non-refresh load of type 3 that has a stored since id. For
        // example, type 3 loading more after a response with since id "x" sends since_id=x, while
        // type 1 loading more, or type 3 with no stored id, sends the page from
        // getResolvedPage(false).
        if(isRefresh || query.getFeedType() != 3 || query.getSinceId() == null) {
            builder.putInt("page", query.getResolvedPage(isRefresh));
        }else {
            builder.putString("since_id", query.getSinceId());
        }
        builder.putInt("count", query.getPageSize());
        ApiClient.getClient().<CardList>flatMap(s -> {
            WeiboUrls.putSignedCommonParams(builder.getParams());
            return ApiClients.getIpService()
                    .getCardList(builder.getParams());
        }).doOnNext(cardList -> query.updateSinceId(cardList))
                .flatMap(getOwnMapper())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new RequestObserver<ArrayList<Object>>() {
                    @Override
                    public void onSuccess(FeedContract2.FeedView view, ArrayList<Object> data) {
                        // Data is the mixed title and user list built by getOwnMapper.
                        view.showFeedResult(null, isRefresh, data);
                    }

                    @Override
                    public void onError(FeedContract2.FeedView view, Throwable e) {
                        view.showFeedResult(e, isRefresh, null);
                    }
                });

    }
}
