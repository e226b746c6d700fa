package unnamed;

class CommentDeleteObserver extends DetachPresenter<CommentContract.CommentListView>.RequestObserver<DeleteResult> {
    final CommentActions.CommentAction commentAction;

    CommentDeleteObserver(CommentPresenter presenter, CommentActions.CommentAction commentAction) {
        presenter.super();
        this.commentAction = commentAction;
    }

    @Override
    public void onSuccess(CommentContract.CommentListView view, DeleteResult result) {
        // Any non-null result counts as success; a null result is reported with the default error.
        ApiException error = result != null ? null : ApiException.DEFAULT_ERROR;
        view.onDeleteError(commentAction, error);
    }

    @Override
    public void onError(CommentContract.CommentListView view, Throwable throwable) {
        view.onDeleteError(commentAction, throwable);
    }
}
