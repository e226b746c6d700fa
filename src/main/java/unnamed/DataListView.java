/*
 * A list of items that can be replaced, appended, inserted at an index or read back.
 */
package unnamed;

import java.util.List;

public interface DataListView<T> {
    void replaceItems(List<T> items);

    void appendItems(List<T> items);

    boolean isEmpty();

    List<T> getItems();

    void addItemsAt(int index, List<T> items);
}
