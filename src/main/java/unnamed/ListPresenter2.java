/*
 * Adds a list observer to the load presenter: after the base success handling, a successful List
 * result goes to the view's onItemsLoaded together with the observer's refresh flag.
 */
package unnamed;

import java.util.List;

public class ListPresenter2<T, V extends BaseView & LoadListener<T>> extends LoadPresenter2<V>{


    public ListPresenter2(V view) {
        super(view);
    }

    public class ListLoadCallback extends LoadPresenter2<V>.LoadObserver<List<T>> {

        public ListLoadCallback(boolean refresh) {
            super(refresh);
        }

        @Override
        public void onSuccess(V view, List<T> data) {
            super.onSuccess(view, data);
            view.onItemsLoaded(refresh, data);
        }
    }
}
