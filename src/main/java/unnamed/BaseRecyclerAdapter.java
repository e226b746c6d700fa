/*
 * Item layer of the header/footer adapter: inflates item views with a stored LayoutInflater and
 * treats every item holder as a ClickViewHolder, routing its clicks to optional listeners with
 * header-free positions. Binding runs from onBindViewHolder2 and onBindItemView through the final
 * bindItemView and bindItemWithPayloads into the overridable bindItem and bindItemWithPayloads2,
 * which hand getItem(position) to holder.bind. It also keeps one selected item position and
 * refreshes the old and new rows when it changes. Subclasses supply createItemViewHolder and
 * getItem, whose defaults return null.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecyclerAdapter extends HeaderFooterAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * -1 means nothing is selected; notifySelectionChanged skips -1 on either side.
     */
    private int selectedPosition = -1;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    /**
     * Leaves context and inflater null, so initContext must run before createView, inflate or any
     * binding that reads getContext.
     */
    public BaseRecyclerAdapter() {
    }

    public BaseRecyclerAdapter(Context context) {
        initContext(context);
    }

    public void initContext(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * With no parent, the inflated root's own layout attributes have no parent to be resolved
     * against.
     */
    public View createView(int layoutId) {
        return inflate(layoutId, null);
    }

    public View inflate(int layoutId, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds item views itself; the parent only
        // supplies layout params.
        return inflater.inflate(layoutId, parent, false);
    }

    @Override
    public void setupItemListeners(RecyclerView.ViewHolder holder, int viewType) {
        // Every item holder must be a ClickViewHolder, or this cast throws when onCreateViewHolder
        // sets up listeners.
        setupClickListeners((ClickViewHolder) holder, viewType);
    }

    public void setupClickListeners(final ClickViewHolder holder, int viewType) {
        holder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getItemClickListener() != null) {
                    // The position is read at click time, not at bind time, so rows inserted since
                    // binding are counted. Example: 2 headers and a holder at adapter position 5
                    // give item 3; a holder with no adapter position (-1) gives -3, which
                    // isOutOfRange drops.
                    int position = getRealPosition(holder);
                    if (isOutOfRange(position)) {
                        return;
                    }
                    getItemClickListener().onItemClick(v, position);
                }
            }
        });
        holder.setLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getItemLongClickListener() != null) {

                    int position = getRealPosition(holder);
                    if (isOutOfRange(position)) {
                        return false;
                    }
                    return getItemLongClickListener().onItemLongClick(v, position);
                }
                // With no long-click listener the event is reported as not consumed.
                return false;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position) {
        bindItemView((ClickViewHolder) holder, position);
    }

    public final void bindItemView(ClickViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public void onBindItemView(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemWithPayloads((ClickViewHolder) holder, position, payloads);
    }

    public final void bindItemWithPayloads(ClickViewHolder holder, int position, List payloads) {
        bindItemWithPayloads2(holder, position, payloads);
    }

    public void bindItem(ClickViewHolder holder, int position) {
        holder.bind(getContext(),getItem(position), position);
    }

    public void bindItemWithPayloads2(ClickViewHolder holder, int position, List payloads) {
        holder.bind(getContext(),getItem(position), position, payloads);
    }

    /**
     * Default null; subclasses override it so bindItem and bindItemWithPayloads2 have data to pass
     * to the holder.
     */
    public Object getItem(int position) {
        return null;
    }

    /**
     * Item position to adapter position: with 2 headers, item 0 is row 2.
     */
    public int toAdapterPosition(int position){
        return position + getHeaderCount();

    }

    /**
     * Takes an item position, since it is shifted by the header count before the lookup; returns
     * null when the adapter is not attached or the row has no laid-out holder.
     */
    public RecyclerView.ViewHolder findViewHolder(int adapterPosition) {
        if(getRecyclerView() != null){
            return getRecyclerView().findViewHolderForAdapterPosition(toAdapterPosition(adapterPosition));
        }

        return null;
    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public OnItemLongClickListener getItemLongClickListener() {
        return itemLongClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public int getItemViewType2(int position) {
        return 0;
    }

    /**
     * Default null; subclasses must override it, because onCreateViewHolder passes the result
     * straight to setupItemListeners, which calls methods on it.
     */
    public ClickViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * Valid item positions are 0 to getRealItemCount() - 1; negative values from headers or a
     * missing adapter position fall outside.
     */
    public boolean isOutOfRange(int position) {
        return position < 0 || position >= getRealItemCount();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean isSelected(int position) {
        return selectedPosition == position;
    }

    /**
     * Returns false and notifies nothing when the position is unchanged. Example: moving from 1 to
     * 4 refreshes items 1 and 4 (each shifted by the header count); passing -1 clears the
     * selection and refreshes only the old row.
     */
    public boolean setSelectedPosition(int position) {
        if(selectedPosition == position){
            return false;
        }

        int lastedPosition = selectedPosition;
        selectedPosition = position;
        notifySelectionChanged(lastedPosition, selectedPosition);

        return true;
    }

    /**
     * Both arguments are item positions shifted by the header count; either one that is -1 is
     * skipped.
     */
    public void notifySelectionChanged(int lastedPosition, int selectedPosition){
        if(lastedPosition != -1){
            notifyItemChanged(toAdapterPosition(lastedPosition));
        }
        if(selectedPosition != -1){
            notifyItemChanged(toAdapterPosition(selectedPosition));
        }
    }
}
