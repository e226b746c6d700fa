package unnamed;

/**
 * Both paths report the same card. A false result becomes ApiException.DEFAULT_ERROR, so the view
 * keeps the card and shows the error.
 */
class StatusLikeCallback extends DetachPresenter<CommentListContract.CommentListViewContract>.RequestObserver<BooleanResult> {

    final CardList.Card card;
    StatusLikeCallback(CommentListPresenter commentListPresenter, CardList.Card card) {
        commentListPresenter.super();
        this.card = card;
    }

    @Override
    public void onSuccess(CommentListContract.CommentListViewContract commentListViewContract, BooleanResult data) {
        commentListViewContract.onDeleted(card, data.getResult() ? null : ApiException.DEFAULT_ERROR);
    }

    @Override
    public void onError(CommentListContract.CommentListViewContract commentListViewContract, Throwable throwable) {
        commentListViewContract.onDeleted(card, throwable);
    }
}
