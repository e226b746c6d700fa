package unnamed;

import java.util.List;

/**
 * Carries the refresh flag through, on success and on error, so onLoaded can tell a refresh from a
 * later page.
 */
class KeywordLoadCallback extends DetachPresenter<KeywordContract.KeywordView>.RequestObserver<List<BlackList>> {

    final boolean refresh;

    KeywordLoadCallback(KeywordFilterPresenter keywordFilterPresenter, boolean flag) {
        keywordFilterPresenter.super();
        refresh = flag;
    }

    @Override
    public void onSuccess(KeywordContract.KeywordView keywordView, List<BlackList> list) {
        keywordView.onLoaded(refresh, list, null);
    }

    @Override
    public void onError(KeywordContract.KeywordView keywordView, Throwable throwable) {
        keywordView.onLoaded(refresh, null, throwable);
    }
}
