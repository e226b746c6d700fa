/*
 * Turns a loaded page into a ListStates code and applies the items for that code.
 */
package unnamed;

import java.util.List;

public interface ListUpdater<T> {
    int resolveState(boolean isFirstPage, List<T> incomingItems);

    void updateItems(int state, List<T> items);
}
