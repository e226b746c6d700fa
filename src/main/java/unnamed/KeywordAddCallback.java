package unnamed;

/**
 * The Boolean result is the duplicate flag. On error the view gets a null keyword with success
 * false.
 */
class KeywordAddCallback extends BaseObserver<KeywordContract.KeywordView>.RequestObserver<Boolean> {

    final Keyword keyword;

    KeywordAddCallback(KeywordFilterPresenter keywordFilterPresenter, Keyword keyword) {
        keywordFilterPresenter.super();
        this.keyword = keyword;
    }

    @Override
    public void onSuccess(KeywordContract.KeywordView keywordView, Boolean aBoolean) {
        keywordView.onAdded(keyword, true, aBoolean);
    }

    @Override
    public void onError(KeywordContract.KeywordView keywordView, Throwable throwable) {
        keywordView.onAdded(null, false, false);
    }
}
