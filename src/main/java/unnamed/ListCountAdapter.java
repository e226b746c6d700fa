/*
 * Applies loaded lists to a DataListView and, unlike the other adapters, empties the view for
 * states 1 and 2.
 */
package unnamed;

import java.util.List;

public class ListCountAdapter<T> implements ListUpdater<T> {
    DataListView<T> source;
    int pageIndex;

    /**
     * The strategy's page size becomes the pageIndex that is passed to ListStates on every call.
     */
    public ListCountAdapter(DataListView<T> source, PageStrategy strategy) {
        this(source, strategy.getPageSize());
    }

    public ListCountAdapter(DataListView<T> source, int pageIndex) {
        this.source = source;
        this.pageIndex = pageIndex;
    }

    @Override
    public int resolveState(boolean clear, List<T> t) {
        return ListStates.computeState(clear, pageIndex, t, source.getItems());
    }

    @Override
    public void updateItems(int resolveState, List<T> t) {
        switch (resolveState) {
            // States 1 and 2 clear the view by replacing its items with null, ignoring the loaded
            // list.
            case 1:
            case 2:
                source.replaceItems(null);
                break;
            case 3:
            case 4:
                source.replaceItems(t);
                break;
            case 6:
            case 7:
                source.appendItems(t);
                break;
            default:
                break;
        }
    }
}
