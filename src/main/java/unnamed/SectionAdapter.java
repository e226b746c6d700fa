/*
 * Builds a list adapter whose items are section headers, each followed by its values, flattened
 * from a map. Items implementing SectionHeader get view type 0 and a header view holder, and all
 * other items get type 1 and an item holder. Header positions are cached in headerIndex, cleared
 * whenever the list is rebuilt or replaced and refilled lazily by a linear scan.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SectionAdapter<K extends SectionAdapter.SectionHeader, V> extends
		BaseListAdapter<Object> {

	// Cache of header -> adapter position
	private HashMap<SectionHeader, Integer> headerIndex = new HashMap<SectionHeader, Integer>();

	/**
	 * Marker type: any item implementing it counts as a header for both view types and position
	 * lookups.
	 */
	public static interface SectionHeader {
	}

	public SectionAdapter(Context context, List<Object> list) {
		super(context, list);
	}

	public abstract ClickViewHolder createHeaderViewHolder(ViewGroup parent);

	public abstract ClickViewHolder createItemViewHolder(ViewGroup parent);

	// Flattens the map into a list where each header is followed by its values
	public List<Object> buildItemList(Map<K, List<V>> map) {
		List<Object> list = new ArrayList<Object>();
		// Cleared first so positions from an earlier list cannot survive into the new one.
		headerIndex.clear();
		if (map == null || map.isEmpty()) {
			return list;
		}
		for (Map.Entry<K, List<V>> entry : map.entrySet()) {
			list.add(entry.getKey());
			// For {A:[a1,a2], B:[b1]} the list becomes [A,a1,a2,B,b1], caching A at 0 and B at 3.
			headerIndex.put(entry.getKey(), list.size() - 1);
			for (V value : entry.getValue()) {
				list.add(value);
			}
		}
		return list;
	}

	@Override
	public void replaceItems(List<Object> items) {
		super.replaceItems(items);
		// Cached positions refer to the old list, so they are dropped and rebuilt on demand.
		headerIndex.clear();
	}

	public int getHeaderPosition(K header) {
		Integer index = headerIndex.get(header);
		if (index == null) {
			// Returns -1 when the header is not in the current list.
			return findHeaderPosition(header);
		}
		return index;
	}

	public int findHeaderPosition(K header) {
		for (int i = 0; i < getItemCount(); i++) {
			Object object = getItem(i);
			// instanceof is already false for null, so nulls and plain values are skipped alike.
			if (object == null || !(object instanceof SectionHeader)) {
				continue;
			}

			if (object.equals(header)) {
				headerIndex.put(header, i);
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getItemViewType2(int position) {
		Object object = getItem(position);
		if (object == null || !(object instanceof SectionHeader)) {
			// Null items fall through to type 1 and are treated as values.
			return 1;
		}
		return 0;
	}

	@Override
	public ClickViewHolder createItemViewHolder(ViewGroup parent, int type) {
		if (type == 0) {
			return createHeaderViewHolder(parent);
		}

		return createItemViewHolder(parent);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int type) {
		return createItemViewHolder(parent, type);
	}
}
