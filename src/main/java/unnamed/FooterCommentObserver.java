package unnamed;

class FooterCommentObserver extends LoadPresenter2<CommentContract.CommentListView>.LoadObserver<CommentPage> {
    final int loadType;

    FooterCommentObserver(CommentPresenter presenter, boolean isRefresh, int loadType) {
        presenter.super(isRefresh);
        this.loadType = loadType;
    }

    @Override
    public void onSuccess(CommentContract.CommentListView view, CommentPage result) {
        super.onSuccess(view, result);
        // Type 3 pages go only to onLoadError for insertion at the tracked position. Other types
        // take the normal list path.
        if (loadType == 3) {
            view.onLoadError(result, null);
        } else {
            view.onItemsLoaded(isRefresh, result.getComments());
            view.onRefreshError(isRefresh, result, null);
        }
    }

    @Override
    public void onError(CommentContract.CommentListView view, Throwable e) {
        if (loadType == 3) {
            view.onLoadError((CommentPage) null, e);
        } else {
            view.onLoadFailed(isRefresh, e);
        }
        // Every failure also reaches onRefreshError with a null page, where it returns
        // immediately.
        view.onRefreshError(isRefresh, null, e);
    }
}
