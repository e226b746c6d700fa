/*
 * Adds delivery of loaded items, with a first-page flag, to LoadCallback.
 */
package unnamed;

import java.util.List;

public interface LoadListener<T> extends LoadCallback {
    void onItemsLoaded(boolean isFirstPage, List<T> items);
}
