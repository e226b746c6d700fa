/*
 * Builds the card list request for one container and turns the response into Status items for the
 * list. Each load reads paging state from the shared TextInputItem model and sends the request on
 * the io scheduler. The response handler writes the next cursor and extension back into that same
 * model before it converts the cards. Results reach the view on the main thread through a
 * ListLoadCallback tagged with the first flag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class CardListPresenter extends ListPresenter2<Status, CardListContract.View2> implements CardListContract.Presenter {

    private TextInputItem model;
    /**
     * Boxed, so null means setFirstPage was never called; only an explicit false triggers the
     * timestamp clearing in load.
     */
    private Boolean firstPage;

    public CardListPresenter(CardListContract.View2 view) {
        super(view);
    }


    @Override
    public void setModel(TextInputItem model) {
        this.model = model;
    }

    @Override
    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    @Override
    public void load(final boolean first) {
        UrlBuilder builder = new UrlBuilder();
        WeiboUrls.putAccountParams(builder.getParams());
        WeiboUrls.putVersionParams(builder.getParams());
        builder.put2("containerid",model.getTitle());

        // With a cursor present, a first load sends no paging parameter and a later load sends the
        // cursor as since_id. Without one, the model resolves a page number for the first flag.
        if (model.getRawText() != null) {
            if (!first) {
                builder.put2("since_id", model.getRawText());
            }
        }else{
            builder.put2("page", model.resolvePage(first));
        }

        // A stored extension value is sent together with page 1.
        if (model.getHint() != null) {
            builder.put2("page_common_ext", model.getHint());
            builder.put2("page", "1");
        }

        builder.putInt("count", model.getPageSize());
        builder.put2("wm", "2468_1001");

        ApiClients.getIpService().getCardList(builder.getParams())
                .flatMap(new Function<CardList, ObservableSource<ArrayList<Status>>>() {
                    @Override
                    public ObservableSource<ArrayList<Status>> apply(CardList cardList) {
                        // Page info supplies both the next cursor and the extension. Card list
                        // info replaces only the text and leaves the hint as it was. With neither,
                        // the text is cleared.
                        if(cardList.getPageInfo() != null) {
                            model.setText(cardList.getPageInfo().getSinceId());
                            model.setHint(cardList.getPageInfo().getPageCommonExt());
                        }else if(cardList.getCardlistInfo() != null){
                            model.setText(cardList.getCardlistInfo().getSubtitle());
                        }else{
                            model.setText(null);
                        }

                        // Flattens the response. A card with a non-empty group contributes its
                        // group members. A card without a group contributes itself only if
                        // getMblog is not null. Any other card is dropped.
                        List<CardList.Card> cards = new ArrayList<>();
                        if (!EmptyUtils.isEmpty(cardList.getCards())) {
                            for (CardList.Card card : cardList.getCards()) {
                                if (!EmptyUtils.isEmpty(card.getCardGroup())) {
                                    cards.addAll(card.getCardGroup());
                                } else if (card.getMblog() != null) {
                                    cards.add(card);
                                }
                            }
                        }

                        ArrayList<Status> weiboList = Status.fromBeanList(CardList.convertCards(cards, false));

                        // When the presenter was told this is not the first page, each status
                        // loses its update time, its timestamp text and its cached text.
                        if (firstPage != null && !firstPage && weiboList != null) {
                            for (Status status : weiboList) {
                                status.setUpdateTime((String) null);
                                status.setTimestampText((String) null);
                                status.clearTextCache();
                            }
                        }

                        return Observable.just(weiboList);
                    }
                })
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ListLoadCallback(first));
    }
}
