/*
 * Forwards the result of a comment list load to the view, tagged with the refresh flag given at
 * construction. On success it passes the data with a null error; on failure it passes null data
 * with the error.
 */
package unnamed;

class CommentListLoadCallback extends DetachPresenter<CommentListContract.CommentListViewContract>.RequestObserver<CardList> {

    final boolean refresh;

    CommentListLoadCallback(CommentListPresenter commentListPresenter, boolean flag) {
        commentListPresenter.super();
        refresh = flag;
    }

    @Override
    public void onSuccess(CommentListContract.CommentListViewContract commentListViewContract, CardList data) {
        commentListViewContract.onLoaded(refresh, data, null);
    }

    @Override
    public void onError(CommentListContract.CommentListViewContract commentListViewContract, Throwable throwable) {
        commentListViewContract.onLoaded(refresh, null, throwable);
    }
}
