/*
 * Turns the add result into a call to onAdded. On success it reports the keyword with true and the
 * duplicate flag from the presenter. On any error it reports null, false and false, which the view
 * shows as a failed add.
 */
package unnamed;

class KeywordAddCallback extends DetachPresenter<KeywordFilterContract.KeywordView>.RequestObserver<Boolean> {

    final BlackList keyword;

    KeywordAddCallback(KeywordFilterPresenter keywordFilterPresenter, BlackList keyword) {
        keywordFilterPresenter.super();
        this.keyword = keyword;
    }

    @Override
    public void onSuccess(KeywordFilterContract.KeywordView keywordView, Boolean aBoolean) {
        keywordView.onAdded(keyword, true, aBoolean);
    }

    @Override
    public void onError(KeywordFilterContract.KeywordView keywordView, Throwable throwable) {
        keywordView.onAdded(null, false, false);
    }
}
