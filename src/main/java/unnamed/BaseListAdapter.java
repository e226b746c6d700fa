package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseRecyclerAdapter over a list of items. Positions are item positions; the header count is
 * added where the RecyclerView is notified.
 */
public abstract class BaseListAdapter<T> extends BaseRecyclerAdapter implements DataListView<T> {
    private List<T> items;

    public BaseListAdapter(Context context) {
        this(context, null);
    }

    public BaseListAdapter(Context context, List<T> items) {
        super(context);
        this.items = items != null ? new ArrayList<T>(items) : new ArrayList<T>();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getRealItemCount() {
        return items.size();
    }

    public int size() {
        return items.size();
    }

    public int getLastItemPosition() {
        return items.size() - 1;
    }

    public T getLastItem() {
        return getItem(getLastItemPosition());
    }

    public T getSelectedItem() {
        return getItem(getSelectedPosition());
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public List<T> getItems() {
        return items;
    }

    @Override
    public void replaceItems(List<T> data) {
        if (data != items) {
            items.clear();
            if (data != null) {
                items.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void appendItems(List<T> data) {
        addItemsAt(items.size(), data);
    }

    @Override
    public void addItemsAt(int index, List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        items.addAll(index, data);
        notifyItemRangeInserted(toAdapterPosition(index), data.size());
    }

    public void addItem(T item) {
        addItem(items.size(), item);
    }

    public void addItem(int index, T item) {
        items.add(index, item);
        notifyItemInserted(toAdapterPosition(index));
    }

    public void removeItem(T item) {
        int index = items.indexOf(item);
        if (index != -1) {
            items.remove(index);
            notifyItemRemoved(toAdapterPosition(index));
        }
    }

    /**
     * Puts item in place of the equal item; false when no equal item is listed.
     */
    public boolean replaceItem(T item) {
        int index = items.indexOf(item);
        if (index == -1) {
            return false;
        }
        items.set(index, item);
        updateItem(index);
        return true;
    }

    public void removeItemAt(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(toAdapterPosition(position));
        }
    }

    public boolean isInList(T item) {
        return items.contains(item);
    }

    public int indexOf(T item) {
        return items.indexOf(item);
    }

    public void updateItem(int position) {
        notifyItemChanged(toAdapterPosition(position));
    }

    public void updateItem(T item) {
        int index = items.indexOf(item);
        if (index != -1) {
            updateItem(index);
        }
    }

    /**
     * Rebinds the item with a payload, so its holder can update just that part.
     */
    public void updateItem(T item, Object payload) {
        int index = items.indexOf(item);
        if (index != -1) {
            notifyItemChanged(toAdapterPosition(index), payload);
        }
    }

    /**
     * Rebinds the item; a false checked state still rebinds, so a cleared mark is drawn too.
     */
    public void setItemChecked(int position, boolean checked) {
        if (position >= 0 && position < items.size()) {
            updateItem(position);
        }
    }

    public RecyclerView.ViewHolder getViewHolder(int position) {
        return findViewHolder(position);
    }
}
