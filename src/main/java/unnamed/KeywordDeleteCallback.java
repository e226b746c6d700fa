/*
 * Reports a keyword deletion to the view. A true result passes back the same list that was
 * deleted, with no error. A false result passes an IllegalStateException and an error is passed on
 * unchanged, both with a null list.
 */
package unnamed;

import java.util.List;

class KeywordDeleteCallback extends DetachPresenter<KeywordFilterContract.KeywordView>.RequestObserver<Boolean> {

    final List keywords;

    KeywordDeleteCallback(KeywordFilterPresenter keywordFilterPresenter, List list) {
        keywordFilterPresenter.super();
        keywords = list;
    }

    @Override
    public void onSuccess(KeywordFilterContract.KeywordView keywordView, Boolean aBoolean) {
        if (aBoolean) {
            keywordView.onDeleted(keywords, null);
        } else {
            keywordView.onDeleted(null, new IllegalStateException());
        }
    }

    @Override
    public void onError(KeywordFilterContract.KeywordView keywordView, Throwable throwable) {
        keywordView.onDeleted(null, throwable);
    }
}
