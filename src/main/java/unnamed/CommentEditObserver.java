/*
 * Stores text produced for a comment in the comment's translation and reports the outcome through
 * the view's onFavoriteError, where a null error means success.
 */
package unnamed;

class CommentEditObserver extends DetachPresenter<StatusListContract2.View2>.RequestObserver<String> {
    final Comment comment;
    final ItemHolder.Provider commentAction;

    CommentEditObserver(CommentPresenter presenter, Comment comment, ItemHolder.Provider commentAction) {
        presenter.super();
        this.comment = comment;
        this.commentAction = commentAction;
    }

    @Override
    public void onSuccess(StatusListContract2.View2 view, String result) {
        ApiException error;
        // Non-empty text counts as success. Empty or null text marks the comment untranslated and
        // reports CONNECT_EXCEPTION, so the view shows an error.
        boolean fallback = !EmptyUtils.isEmpty(result);
        if (fallback) {
            comment.getTranslation().setTranslatedText(result);
            comment.getTranslation().setTranslated(true);
            // Layouts are rebuilt so the new text is laid out, using the current avatar setting.
            comment.invalidateLayouts(AppSettings.isShowCommentAvatar());
            error = null;
        } else {
            comment.getTranslation().setTranslated(false);
            error = ApiException.CONNECT_EXCEPTION;
        }
        view.onFavoriteError(commentAction, error);
    }

    @Override
    public void onError(StatusListContract2.View2 view, Throwable throwable) {
        comment.getTranslation().setTranslated(false);
        view.onFavoriteError(commentAction, throwable);
    }
}
