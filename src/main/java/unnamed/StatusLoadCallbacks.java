/*
 * Groups the listener through which a Status list view receives load results and errors.
 */
package unnamed;

import java.util.List;

public interface StatusLoadCallbacks {

    interface LoadListener extends ListMvpView<Status>{
        void onLoadComplete(List<Status> data, Throwable t);
        void onLoadError(List<Status> data, Throwable t);
    }

}
