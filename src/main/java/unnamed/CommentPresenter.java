/*
 * Turns user actions on a comment list into background requests and routes each result to an
 * observer that updates the view. Page loads go through a TimelineLoader built from the page
 * params. The like, delete and translate actions each take the comment from the holder provider,
 * run the request on the io scheduler and deliver it on the main thread to the matching observer.
 * Any action whose provider or item is null is ignored.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.functions.Function;

public class CommentPresenter extends LoadPresenter2<StatusListContract2.View2>
        implements StatusListContract2.Presenter {
    private TimelineLoader api;

    public CommentPresenter(StatusListContract2.View2 view, CommentPageParams params,
                            boolean overrideFilteredResult) {
        super(view);
        api = new TimelineLoader(overrideFilteredResult, params);
    }

    @Override
    public void onFooterAction(CommentPageParams params, final int loadType, String comment) {
        // Only load type 1 shows the loading state up front. The same value also makes the footer
        // observer treat the result as a refresh.
        if (loadType == 1) {
            getView().onLoadStart();
        }
        api.loadStatuses(params.isCommentFloor(), loadType, comment)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(createFooterObserver(loadType));
    }

    @Override
    public void onLoadResult(boolean isRefresh, String comment, int idx, int count) {
        if (isRefresh) {
            getView().onLoadStart();
        }
        // Results go to PagedCommentObserver, which hands the comments to onItemsLoaded and the
        // page to onRefreshError.
        api.loadCommentPage(comment, idx, count)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(createPagedObserver(isRefresh));
    }

    private Observer<CommentPage> createPagedObserver(boolean isRefresh) {
        return new PagedCommentObserver(this, isRefresh);
    }

    private Observer<CommentPage> createFooterObserver(int loadType) {
        return new FooterCommentObserver(this, loadType == 1, loadType);
    }

    @Override
    public void onItemSelected(ItemHolder.Provider commentAction) {
        Comment comment = commentAction == null ? null : commentAction.getItem();
        if (comment == null) {
            return;
        }
        // Requests the opposite of the current like state. The comment itself is updated only when
        // CommentLikeObserver sees a true result.
        boolean liked = !comment.isLiked();
        TimelineLoader.fetchComment(comment, liked)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new CommentLikeObserver(this, comment, liked,
                        commentAction));
    }

    @Override
    public void onItemDeleted(ItemHolder.Provider commentAction) {
        Comment comment = commentAction == null ? null : commentAction.getItem();
        if (comment == null) {
            return;
        }
        // The result is handled by CommentDeleteObserver, which treats a non-null comment as a
        // successful delete.
        api.fetchReplies(comment)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new CommentDeleteObserver(this, commentAction));
    }

    @Override
    public void onItemFavorited(ItemHolder.Provider commentAction) {
        Comment comment = commentAction == null ? null : commentAction.getItem();
        if (comment == null) {
            return;
        }
        // Wrapping the comment in Observable.just puts the translateComment call inside map, so it
        // runs on the io scheduler rather than on the calling thread. Its text then reaches
        // CommentEditObserver on the main thread.
        Observable.just(comment)
                .map(new Function<Comment, String>() {
                    @Override
                    public String apply(Comment comment) {
                        return GoogleTranslator.translateComment(comment);
                    }
                })
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new CommentEditObserver(this, comment, commentAction));
    }
}
