/*
 * Delivers the hot-search result of HotSearchPresenter's request to its view, and clears the
 * presenter's loading flag on both success and error so that a later loadHotSearches call is not
 * ignored.
 */
package unnamed;

import java.util.ArrayList;

class HotSearchCallback extends DetachPresenter<HotSearchContract.View2>.RequestObserver<ArrayList<HotSearchItem>> {
    final HotSearchPresenter presenter;

    HotSearchCallback(HotSearchPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(HotSearchContract.View2 view, ArrayList<HotSearchItem> response) {
        view.showHotSearches(response, ErrorUtil.extractError(response));
        presenter.loading = false;
    }

    @Override
    public void onError(HotSearchContract.View2 view, Throwable t) {
        view.showHotSearches(null, t);
        presenter.loading = false;
    }
}
