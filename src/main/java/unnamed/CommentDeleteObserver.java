/*
 * Reports the outcome of a comment delete request to the view's onDeleteError. A non-null result
 * passes a null error, which the view treats as success. A null result passes DEFAULT_ERROR, and a
 * thrown error is passed on unchanged.
 */
package unnamed;

class CommentDeleteObserver extends DetachPresenter<StatusListContract2.View2>.RequestObserver<Comment2> {
    final ItemHolder.Provider commentAction;

    CommentDeleteObserver(CommentPresenter presenter, ItemHolder.Provider commentAction) {
        presenter.super();
        this.commentAction = commentAction;
    }

    @Override
    public void onSuccess(StatusListContract2.View2 view, Comment2 result) {
        ApiException error = result != null ? null : ApiException.DEFAULT_ERROR;
        view.onDeleteError(commentAction, error);
    }

    @Override
    public void onError(StatusListContract2.View2 view, Throwable throwable) {
        view.onDeleteError(commentAction, throwable);
    }
}
