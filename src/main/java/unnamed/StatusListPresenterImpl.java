/*
 * Reads a page of statuses from local history off the main thread and hands it to the view through
 * StatusListObserver.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import io.reactivex.Observable;

public class StatusListPresenterImpl extends DetachPresenter<StatusListContract.StatusListView> implements StatusListContract.StatusListPresenter {

    public StatusListPresenterImpl(StatusListContract.StatusListView view) {
        super(view);
    }

    @Override
    public void loadStatuses(final String keyword, final boolean refresh, final int offset, final int count) {
        Observable.fromCallable(new Callable() {
            @Override
            public List<Status> call() {
                List<Status> data = StatusHistoryManager.queryHistory(keyword, offset, count);
                // RxJava 2 does not allow a null result from fromCallable, so a missing page
                // becomes an empty list and reaches the view as a success.
                if (data == null) {
                    data = new ArrayList<>();
                }
                return data;
            }
        }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new StatusListObserver(this, refresh));
    }

}
