package unnamed;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class CommentListPresenter extends BaseObserver<CommentListContract.CommentListViewContract> implements CommentListContract.CommentListPresenterContract {

    public CommentListPresenter(CommentListContract.CommentListViewContract view) {
        super(view);
    }

    @Override
    public void loadComments(final boolean refresh, final int page, final int count) {
        // Comments always come from the fixed containerid "231233", with account and version
        // params added.
        ApiClient.getApiClient().flatMap(new Function<String, ObservableSource<CardList>>() {
            @Override
            public ObservableSource<CardList> apply(String uid) {
                UrlBuilder pb = new UrlBuilder();
                WeiboUrls.putAccountParams(pb.getParams());
                WeiboUrls.putVersionParams(pb.getParams());
                pb.putInt("page", page);
                pb.putInt("count", count);
                pb.put2("containerid", "231233");

                return ApiClients.getIpService().getCardList(pb.getParams());
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new CommentListLoadCallback(this, refresh));
    }

    @Override
    public void repost(final CardList.Card card, final String id) {
        // Account and version entries go in the first map; status 0 and status_id go in body. The
        // result reaches onDeleted through StatusLikeCallback.
        ApiClient.getApiClient().flatMap(new Function<String, ObservableSource<BooleanResult>>() {
            @Override
            public ObservableSource<BooleanResult> apply(String uid) {
                UrlBuilder pb = new UrlBuilder();
                WeiboUrls.putAccountParams(pb.getParams());
                WeiboUrls.putVersionParams(pb.getParams());

                UrlBuilder body = new UrlBuilder();
                body.putInt("status", 0);
                body.put2("status_id", id);
                return ApiClients.getIpService().likeStatus(pb.getParams(),body.getParams());
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new StatusLikeCallback(this, card));
    }
}
