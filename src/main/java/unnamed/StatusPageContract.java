/*
 * Declares a presenter for paged status lists, driven by a key and a PagingState with optional
 * cache-first loading, and a plain list view.
 */
package unnamed;

public interface StatusPageContract {

    interface StatusPagePresenter extends Detachable<StatusPageView> {
        void loadPage(String key, PagingState page, boolean cacheFirst);
        void loadCache(String key);
        void loadFirstPage(String key);
        void refreshCurrent();
        void loadPageOrCache(boolean refresh, PagingState page, boolean cacheFirst);
    }

    interface StatusPageView extends ListMvpView<Status>{

    }

}
