/*
 * Loads a page of users for a container id. It waits for the api client to emit, requests a card
 * list with paging, common and version parameters, then maps the first card's group into
 * ChatUsers. The users reach the view through ListLoadCallback on the main thread, and onLoadStart
 * is called before each request.
 */
package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Map;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class FansListPresenter extends ListPresenter2<ChatUser, KeywordFilterContract.KeywordFilterViewContract> implements KeywordFilterContract.KeywordFilterPresenterContract {
    String containerId;

    public FansListPresenter(KeywordFilterContract.KeywordFilterViewContract mvpView, String cid) {
        super(mvpView);
        containerId = cid;
    }

    @Override
    public void loadPage(final int page, final int count, boolean refresh) {
        getView().onLoadStart();
        ApiClient.getApiClient().flatMap(new Function<String, ObservableSource<ArrayList<ChatUser>>>() {
            @Override
            public ObservableSource<ArrayList<ChatUser>> apply(String uid) {
                // The emitted uid is not used; it only gates when the request starts.
                return ApiClients.getIpService().getCardList(buildParams(page, count)).flatMap(buildMapper());
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new ListLoadCallback(refresh));
    }

    /**
     * Created on first use and reused for every later page.
     */
    private Function<CardList, ObservableSource<ArrayList<ChatUser>>> responseMapper;
    private Function<CardList, ObservableSource<ArrayList<ChatUser>>> buildMapper(){
        if(responseMapper == null){
            responseMapper = new Function<CardList, ObservableSource<ArrayList<ChatUser>>>() {
                @Override
                public ObservableSource<ArrayList<ChatUser>> apply(CardList cardList) {
                    ArrayList<ChatUser> data = new ArrayList<>();
                    // Only the first card is read. A missing or empty card list, a null first card
                    // or an empty group all give an empty list rather than an error.
                    if (!EmptyUtils.isEmpty(cardList.getCards())) {
                        CardList.Card cardTop = cardList.getCards().get(0);
                        if (cardTop != null && !EmptyUtils.isEmpty(cardTop.getCardGroup())) {
                            for(CardList.Card card : cardTop.getCardGroup()){
                                ChatUser user = new ChatUser();
                                user.setName(card.getTitleSub());
                                user.setAvatarUrl(card.getPicUrl());
                                // The uid is the uid query parameter of the card's scheme. A card
                                // without a scheme still becomes a user, with no uid set.
                                if(card.getScheme() != null){
                                    user.setUid(Uri.parse(card.getScheme()).getQueryParameter("uid"));
                                }
                                data.add(user);
                            }
                        }
                    }
                    return Observable.just(data);
                }
            };
        }
        return responseMapper;
    }

    /**
     * page, count and containerid are put in first; WeiboUrls then adds its common and version
     * entries to the same params.
     */
    private Map<String, String> buildParams(int page, int count) {
        final UrlBuilder pb = new UrlBuilder();
        pb.putInt("page", page);
        pb.putInt("count", count);
        pb.put2("containerid", containerId);
        WeiboUrls.putCommonParams(pb.getParams());
        WeiboUrls.putVersionParams(pb.getParams());
        return pb.getParams();
    }
}
