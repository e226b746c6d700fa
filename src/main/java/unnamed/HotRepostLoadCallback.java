/*
 * Load observer for repost pages. It sends each whole page to showRepostPage and then its repost
 * list to onItemsLoaded, both with the same refresh flag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

 class HotRepostLoadCallback extends LoadPresenter2<HotRepostContract.HotRepostView>.LoadObserver<RepostPage> {

    HotRepostLoadCallback(HotRepostPresenterImpl t, boolean refresh) {
        // LoadObserver is an inner class of LoadPresenter2, so it must be bound to the presenter
        // instance through this qualified super call.
        t.super(refresh);
    }

    @Override
    public void onSuccess(HotRepostContract.HotRepostView view, RepostPage value) {
        super.onSuccess(view, value);
        view.showRepostPage(value, refresh);
        final List<Status> list = value.getReposts();
        view.onItemsLoaded(refresh, list);
    }
}
