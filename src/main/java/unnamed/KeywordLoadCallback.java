/*
 * Passes a keyword query result to the view's onLoaded with the refresh flag given at
 * construction. On success it passes the list with a null error; on failure it passes null with
 * the error.
 */
package unnamed;

import java.util.List;

class KeywordLoadCallback extends DetachPresenter<KeywordFilterContract.KeywordView>.RequestObserver<List<BlackList>> {

    final boolean refresh;

    KeywordLoadCallback(KeywordFilterPresenter keywordFilterPresenter, boolean flag) {
        keywordFilterPresenter.super();
        refresh = flag;
    }

    @Override
    public void onSuccess(KeywordFilterContract.KeywordView keywordView, List<BlackList> list) {
        keywordView.onLoaded(refresh, list, null);
    }

    @Override
    public void onError(KeywordFilterContract.KeywordView keywordView, Throwable throwable) {
        keywordView.onLoaded(refresh, null, throwable);
    }
}
