/*
 * Applies the result of a like or unlike request to a comment and reports it through the view's
 * onItemError. A null error means success. A non-null error makes the view call toggleLike on the
 * item and show the error.
 */
package unnamed;

class CommentLikeObserver extends DetachPresenter<StatusListContract2.View2>.RequestObserver<BooleanResult> {
    final Comment comment;
    final boolean like;
    final ItemHolder.Provider commentAction;

    CommentLikeObserver(CommentPresenter presenter, Comment comment, boolean like,
                               ItemHolder.Provider commentAction) {
        presenter.super();
        this.comment = comment;
        this.like = like;
        this.commentAction = commentAction;
    }

    @Override
    public void onSuccess(StatusListContract2.View2 view, BooleanResult commentResult) {
        ApiException error = null;
        // A missing result or a false flag counts as failure, and the liked state is changed only
        // when the result is true.
        if (commentResult == null || !commentResult.getResult()) {
            error = ApiException.DEFAULT_ERROR;
        } else {
            comment.setLiked(like);
        }
        view.onItemError(commentAction, error);
    }

    @Override
    public void onError(StatusListContract2.View2 view, Throwable throwable) {
        // Error code 20016 is reported as a null error, which makes the view do nothing, unless
        // the like-status-error setting is on. The comment itself is passed in place of the holder
        // provider.
        if (throwable instanceof ApiException &&
                "20016".equals(((ApiException) throwable).getErrorCode())) {
            if (!AppSettings.isShowLikeStatusError()) {
                view.onItemError(comment, null);
                return;
            }
        }
        view.onItemError(commentAction, throwable);
    }
}
