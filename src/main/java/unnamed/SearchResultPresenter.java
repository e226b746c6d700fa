/*
 * Loads a page of search results for the extras stored on a CounterSettings model. The request
 * combines the signed common and version parameters with those extras, the page and the page size.
 * The response's card list title sets the model's limit before the cards become statuses checked
 * by ApiClient.checkResult. Results are delivered on the main thread through ListLoadCallback.
 */
package unnamed;

import java.util.List;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class SearchResultPresenter extends ListPresenter2<Status, SearchContract.View2> implements SearchContract.Presenter {

    public SearchResultPresenter(SearchContract.View2 view) {
        super(view);
    }

    @Override
    public void load(final CounterSettings model, String keyword, final boolean refresh) {
        ApiClient.start().flatMap(new Function<String, ObservableSource<CardList>>() {
            @Override
            public ObservableSource<CardList> apply(String s) {
                // A refresh starts from the model's start value; any other load uses its next
                // value.
                final int page = refresh ? model.getStartValue() : model.getNextValue();

                UrlBuilder builder = new UrlBuilder();
                WeiboUrls.putSignedCommonParams(builder.getParams());
                WeiboUrls.putVersionParams(builder.getParams());
                // Extras are added after the common parameters, so an extra with the same key
                // replaces the common value.
                builder.getParams().putAll(model.getExtras());
                builder.putInt("page", page);
                builder.putInt("count", model.getPageSize());

                return ApiClients.getIpService().getContainerIndex(builder.getParams());
            }
        }).doOnNext(new Consumer<CardList>() {
            @Override
            public void accept(CardList cardList) {
                // Without card list info the limit becomes 0, so the fragment falls back to the
                // base load-more rule.
                if(cardList.getCardlistInfo() != null){
                    model.setLimit(cardList.getCardlistInfo().getTitle());
                }else{
                    model.setLimit(0);
                }
            }
        }).flatMap(ApiClient.toSearchStatusList())
                .compose(ApiClient.checkResult())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ListLoadCallback(refresh){
                    @Override
                    public void onSuccess(SearchContract.View2 view, List<Status> list) {
                        super.onSuccess(view, list);
                    }
                });
    }
}
