/*
 * Fetches one page of the container index for the container named by the TextInputItem's title and
 * hands the raw CardList to the view. The request runs on the io scheduler. onLoadFinished is
 * called on the main thread with either the list or the error, together with the refresh flag.
 */
package unnamed;

import java.util.Map;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class LoadPresenter extends DetachPresenter<LoadContract.View2> implements LoadContract.Presenter {


    TextInputItem model;

    public LoadPresenter(LoadContract.View2 view, TextInputItem model){
        super(view);
        this.model = model;
    }

    @Override
    public void load(final boolean refresh) {
        ApiClient.start().flatMap(new Function<String, ObservableSource<CardList>>() {
            @Override
            public ObservableSource<CardList> apply(String st) {
                return ApiClients.getIpService().getContainerIndex(buildParams(refresh));
            }
        }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new RequestObserver<CardList>() {
                    @Override
                    public void onSuccess(LoadContract.View2 view, CardList cardList) {
                        view.onLoadFinished(refresh, cardList, null);
                    }

                    @Override
                    public void onError(LoadContract.View2 view, Throwable e) {
                        view.onLoadFinished(refresh, null, e);
                    }
                });
    }


    private Map<String, String> buildParams(boolean refresh) {
        UrlBuilder builder = new UrlBuilder();

        // A refresh always asks for page "1". A later load sends the model's resolved next page as
        // since_id rather than as a page number.
        if(refresh) {
            builder.put2("page", "1");
        }else{
            builder.put2("since_id", model.resolvePage(false));
        }

        builder.putInt("count", model.getPageSize());
        builder.put2("containerid", model.getTitle());
        WeiboUrls.putAccountParams(builder.getParams());
        WeiboUrls.putVersionParams(builder.getParams());
        return builder.getParams();
    }
}
