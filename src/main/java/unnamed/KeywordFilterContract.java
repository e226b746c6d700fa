/*
 * Contracts for two list screens. One is a paged ChatUser list whose presenter loads by page and
 * count. The other is a keyword list whose presenter loads by offset and count, adds one BlackList
 * entry and deletes several, reporting each result through the KeywordView callbacks.
 */
package unnamed;

import java.util.List;

/**
 * The keyword filter list: keywords kept in the blacklist table, added and deleted in place.
 */
public interface KeywordFilterContract {

    interface KeywordFilterViewContract extends ListMvpView<ChatUser> {

    }

    interface KeywordFilterPresenterContract extends Detachable<KeywordFilterViewContract> {
        void loadPage(int page, int count, boolean refresh);
    }

    interface KeywordView extends BaseView {
        void onLoaded(boolean refresh, List<BlackList> data, Throwable error);

        void onAdded(BlackList keyword, boolean success, boolean hasDuplicates);

        void onDeleted(List<BlackList> keywords, Throwable error);
    }

    interface KeywordPresenter {
        void loadKeywords(boolean refresh, int offset, int count);

        void addKeyword(BlackList keyword);

        void deleteKeywords(List<BlackList> keywords);
    }
}
