package unnamed;

class PagedCommentObserver extends LoadPresenter2<CommentContract.CommentListView>.LoadObserver<CommentPage> {

    PagedCommentObserver(CommentPresenter presenter, boolean isRefresh) {
        presenter.super(isRefresh);
    }

    @Override
    public void onSuccess(CommentContract.CommentListView view, CommentPage result) {
        // Items reach the list first, then onRefreshError receives the whole page for header and
        // cursor handling.
        super.onSuccess(view, result);
        view.onItemsLoaded(isRefresh, result.getComments());
        view.onRefreshError(isRefresh, result, null);
    }

    @Override
    public void onError(CommentContract.CommentListView view, Throwable e) {
        view.onLoadFailed(isRefresh, e);
        view.onRefreshError(isRefresh, null, e);
    }
}
