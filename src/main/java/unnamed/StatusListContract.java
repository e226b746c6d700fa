/*
 * A presenter loads a page of statuses by id, offset and count, and the view receives them
 * together with the refresh flag.
 */
package unnamed;

import java.util.List;

public interface StatusListContract {

    interface StatusListPresenter extends Detachable<StatusListView> {
        void loadStatuses(String targetId, boolean refresh, int offset, int count);
    }

    interface StatusListView extends BaseView {
        void showStatuses(boolean refresh, List<Status> data, Throwable error);
    }

}
