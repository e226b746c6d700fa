/*
 * Applies a loaded list to a DataListView, letting ListStates pick the action from the size of the
 * new list.
 */
package unnamed;

import java.util.List;

public class CountingAdapter<T> implements ListUpdater<T> {
    DataListView<T> source;

    public CountingAdapter(DataListView<T> source) {
        this.source = source;
    }

    @Override
    public int resolveState(boolean clear, List<T> t) {
        // A null list counts as size 0, and that size goes where the other adapters pass a fixed
        // number.
        return ListStates.computeState(clear, t == null ? 0 : t.size(), t, source.getItems());
    }

    @Override
    public void updateItems(int resolveState, List<T> t) {
        // States 1, 3 and 4 replace the items, 6 and 7 append them, and any other code leaves the
        // view untouched.
        switch (resolveState) {
            case 1:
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
