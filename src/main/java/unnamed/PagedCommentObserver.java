/*
 * Delivers results of page loads started by onLoadResult. On success the comments go to
 * onItemsLoaded and then the page goes to onRefreshError. On failure both onLoadError and
 * onRefreshError receive the error.
 */
package unnamed;

class PagedCommentObserver extends LoadPresenter2<StatusListContract2.View2>.LoadObserver<CommentPage> {

    PagedCommentObserver(CommentPresenter presenter, boolean isRefresh) {
        presenter.super(isRefresh);
    }

    @Override
    public void onSuccess(StatusListContract2.View2 view, CommentPage result) {
        super.onSuccess(view, result);
        view.onItemsLoaded(refresh, result.getComments());
        view.onRefreshError(refresh, result, null);
    }

    @Override
    public void onError(StatusListContract2.View2 view, Throwable e) {
        view.onLoadError(refresh, e);
        view.onRefreshError(refresh, null, e);
    }
}
