/*
 * Pairs the search result list view with a presenter that loads one keyword's page using
 * CounterSettings paging.
 */
package unnamed;

public class SearchContract {

    interface View2 extends ListMvpView<Status> {

    }

    interface Presenter extends Detachable<SearchContract.View2> {
        void load(CounterSettings model, String keyword,boolean first);
    }
}
