/*
 * Delivers a status-list result to the view and passes the refresh flag through. A failure arrives
 * as a null list with the throwable.
 */
package unnamed;

import java.util.List;

class StatusListObserver extends DetachPresenter<StatusListContract.StatusListView>.RequestObserver<List<Status>> {

    final boolean refresh;

    StatusListObserver(StatusListPresenterImpl outer, boolean refresh) {
        outer.super();
        this.refresh = refresh;
    }

    @Override
    public void onSuccess(StatusListContract.StatusListView view, List<Status> items) {
        view.showStatuses(refresh, items, null);
    }

    @Override
    public void onError(StatusListContract.StatusListView view, Throwable throwable) {
        view.showStatuses(refresh, null, throwable);
    }

}
