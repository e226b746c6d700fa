/*
 * Delivers comment page results for loads started by onFooterAction. Load type 3 goes to the
 * view's onLoadError(CommentPage, ...), which inserts the comments at a saved position. Other
 * types send the comments to onItemsLoaded and then pass the page on through onRefreshError.
 */
package unnamed;

class FooterCommentObserver extends LoadPresenter2<StatusListContract2.View2>.LoadObserver<CommentPage> {
    final int loadType;

    FooterCommentObserver(CommentPresenter presenter, boolean isRefresh, int loadType) {
        presenter.super(isRefresh);
        this.loadType = loadType;
    }

    @Override
    public void onSuccess(StatusListContract2.View2 view, CommentPage result) {
        super.onSuccess(view, result);
        if (loadType == 3) {
            view.onLoadError(result, null);
        } else {
            view.onItemsLoaded(refresh, result.getComments());
            view.onRefreshError(refresh, result, null);
        }
    }

    @Override
    public void onError(StatusListContract2.View2 view, Throwable e) {
        if (loadType == 3) {
            view.onLoadError((CommentPage) null, e);
        } else {
            view.onLoadError(refresh, e);
        }
        // This is called for every load type with a null page, which the fragment's onRefreshError
        // ignores.
        view.onRefreshError(refresh, null, e);
    }
}
