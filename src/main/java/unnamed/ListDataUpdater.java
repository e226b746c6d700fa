/*
 * Adapts a DataListView to ListUpdater: the page's state is computed against the items already
 * shown, and first-page states replace the list while next-page states append to it.
 */
package unnamed;

import java.util.List;

public class ListDataUpdater<T> implements ListUpdater<T> {
    DataListView<T> view;
    int pageSize;

    public ListDataUpdater(DataListView<T> view, PageStrategy pageStrategy) {
        this(view, pageStrategy.getPageSize());
    }

    /**
     * Page size is fixed here; the other constructor copies it from the strategy once.
     */
    public ListDataUpdater(DataListView<T> view, int pageSize) {
        this.view = view;
        this.pageSize = pageSize;
    }

    @Override
    public int resolveState(boolean isFirstPage, List<T> incomingItems) {
        return ListStates.computeState(isFirstPage, pageSize, incomingItems, view.getItems());
    }

    @Override
    public void updateItems(int state, List<T> items) {
        if (ListStates.isStableState(state)) {
            // State 1 also lands here, so an empty refresh replaces the list with the empty or
            // null result.
            view.replaceItems(items);
        } else {
            view.appendItems(items);
        }
    }
}
