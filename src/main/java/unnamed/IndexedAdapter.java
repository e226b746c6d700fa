/*
 * Applies a loaded list to a DataListView using a page index fixed at construction.
 */
package unnamed;

import java.util.List;

public class IndexedAdapter<T> implements ListUpdater<T> {
    public DataListView<T> source;
    int pageIndex;

    public IndexedAdapter(DataListView<T> source, int pageIndex) {
        this.source = source;
        this.pageIndex = pageIndex;
    }

    @Override
    public int resolveState(boolean clear, List<T> t) {
        // pageIndex never changes after construction, so ListStates gets the same number on every
        // call whatever the size of the list.
        return ListStates.computeState(clear, pageIndex, t, source.getItems());
    }

    @Override
    public void updateItems(int resolveState, List<T> t) {
        // States 3 and 4 replace the items and 6 and 7 append them; any other code, including
        // state 1, changes nothing.
        switch (resolveState) {
            case 3:
                source.replaceItems(t);
                break;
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
