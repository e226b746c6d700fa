/*
 * Adds header views before and footer views after the item rows of a RecyclerView adapter. Headers
 * and footers are stored in SparseArrayCompat maps keyed by view type; getItemViewType returns
 * those keys, and onCreateViewHolder looks them up again and wraps the view in a new FrameLayout
 * holder. Item rows go through the abstract *2 methods with positions reduced by the header count
 * (toRealPosition). Full-span rows take every span in a GridLayoutManager and get the full-span
 * flag in a StaggeredGridLayoutManager.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import android.support.v4.util.SparseArrayCompat;

public abstract class HeaderFooterAdapter<VH extends RecyclerView.ViewHolder> extends ScrollableAdapter {
    /**
     * Whether headers or footers take the full width in grid and staggered-grid layouts; items
     * decide through isFullSpanItem.
     */
    private boolean headerFullSpan = false;
    private boolean footerFullSpan = false;
    /**
     * SparseArrayCompat keeps keys sorted, and keys grow as views are added, so index order is
     * display order and a header's index is its adapter position.
     */
    private SparseArrayCompat<View> headers = new SparseArrayCompat<>();
    private SparseArrayCompat<View> footers = new SparseArrayCompat<>();

    /**
     * 清除所有footer
     */
    public void removeAllFooters() {
        // The count is read before clear. Example: 2 headers, 5 items and 3 footers give
        // notifyItemRangeRemoved(7, 3).
        int footerCount = footers.size();
        footers.clear();
        notifyItemRangeRemoved(headers.size() + getRealItemCount(), footerCount);
    }

    public void addHeader(View view) {
        addHeader(view, false);
    }

    /**
     * Header keys stay below footer keys only while the last header key stays under
     * Integer.MIN_VALUE + 100000; item view types must avoid both ranges.
     */
    public void addHeader(View view, boolean refresh) {
        // header view types count up from Integer.MIN_VALUE
        int key = headers.size() == 0 ? Integer.MIN_VALUE : headers.keyAt(headers.size() - 1) + 1;
        headers.put(key, view);
        // The new header is last among the headers, so its index is also its adapter position.
        notifyItemInserted(headers.size() - 1);
        if(refresh) {
            scrollToPosition(headers.size() - 1);
        }
    }

    public void addFooter(View view) {
        addFooter(view, false);
    }

    public void addFooter(View view, boolean refresh) {
        insertFooter(footers.size(), view, refresh);
    }

    /**
     * The first footer gets key -2147383648; the new footer and those it moves down take the
     * next keys above the last, so footers before it keep theirs.
     */
    public void insertFooter(int index, View view, boolean refresh){
        // footer view types start 100000 above Integer.MIN_VALUE
        int position = Math.min(index, footers.size());
        // Example: footers A, B, C at keys K, K+1, K+2 and an insert at index 1: the new key is
        // K+3; the loop pulls B and C out behind the new view, and they are stored again as K+3 =
        // new view, K+4 = B, K+5 = C, giving A, new view, B, C in key order. An index past the end
        // is clamped, which appends.
        int key = footers.size() == 0 ? -2147383648 : footers.keyAt(footers.size() - 1) + 1;
        List<View> views = new ArrayList<>();
        views.add(view);
        while (footers.size() > position) {
            views.add(footers.valueAt(position));
            footers.removeAt(position);
        }
        for (View v : views) {
            footers.put(key++, v);
        }
        // The adapter position of the new footer is headers plus items plus the clamped index.
        notifyItemInserted(getHeaderCount() + getRealItemCount() + position);
        if(refresh) {
            // Scrolls to the last row, which is the new footer only when it was appended.
            scrollToPosition(getItemCount() - 1);
        }
    }

    public void removeHeader(View view) {
        // SparseArrayCompat.indexOfValue compares by reference; a view that is not a header is
        // ignored, and a found index doubles as its adapter position.
        int index = headers.indexOfValue(view);
        if (index != -1) {
            headers.removeAt(index);
            notifyItemRemoved(index);
        }
    }

    public void removeFooter(View view) {
        int index = footers.indexOfValue(view);
        if (index != -1) {
            footers.removeAt(index);
            // Footer indexes are offset by every header and item row.
            notifyItemRemoved(getHeaderCount() + getRealItemCount() + index);
        }
    }

    public boolean isHeader(View view) {
        return headers.indexOfValue(view) != -1;
    }

    private ViewGroup createContainer() {
        // The wrapper uses RecyclerView.LayoutParams so the RecyclerView accepts it as an item
        // view, filling the width and wrapping the content's height.
        final FrameLayout container = new FrameLayout(getContext());
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return container;
    }


    public void bindHeaderView(HeaderFooterViewHolder holder, int position) {
        Logger.logInfo("onBindHeaderView invoke()");
        // Header and footer binders get the raw adapter position, not an item position.
        if (holder.contentView instanceof HeaderFooterBinder) {
            ((HeaderFooterBinder) holder.contentView).bind(holder, position);
        }
    }

    public void bindFooterView(HeaderFooterViewHolder holder, int position) {
        Logger.logInfo("onBindFooterView invoke()");
        if (holder.contentView instanceof HeaderFooterBinder) {
            ((HeaderFooterBinder) holder.contentView).bind(holder, position);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type that is neither a header key nor a footer key is an item type; item listeners
        // are set once here per new holder, not on every bind.
        if(headers.get(viewType) != null){
            return wrapHeaderFooter(parent, headers.get(viewType));
        }else if(footers.get(viewType) != null){
            return wrapHeaderFooter(parent, footers.get(viewType));
        }else {
            VH holder = onCreateViewHolder2(parent, viewType);
            setupItemListeners(holder, viewType);
            return holder;
        }
    }

    public RecyclerView.ViewHolder wrapHeaderFooter(ViewGroup parent, View view) {
        // prepareView gets the RecyclerView, not the FrameLayout the view is about to be put in.
        if (view instanceof HeaderFooterBinder) {
            ((HeaderFooterBinder) view).prepareView(parent);
        }
        // A View can have only one parent, so a header or footer already placed in an earlier
        // container is taken out before the new container adopts it.
        if(view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        final ViewGroup container = createContainer();
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new HeaderFooterViewHolder(container, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            bindHeaderView((HeaderFooterViewHolder) holder, position);
        } else if (isFooterPosition(position)) {
            bindFooterView((HeaderFooterViewHolder) holder, position);
        } else {
            bindNormalItem(holder, position);
        }
    }

    protected void bindNormalItem(RecyclerView.ViewHolder holder, int position){
        onBindViewHolder2((VH) holder, toRealPosition(position));
    }

    protected void bindNormalItem(RecyclerView.ViewHolder holder, int position, List payloads){
        onBindItemView((VH) holder, toRealPosition(position), payloads);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // With payloads, headers and footers are still bound in full, since HeaderFooterBinder has
        // no payload variant; only item rows get the payload list.
        if(EmptyUtils.isEmpty((Collection) payloads)){
            onBindViewHolder(holder, position);
        }else{
            if (isHeaderPosition(position)) {
                bindHeaderView((HeaderFooterViewHolder) holder, position);
            } else if (isFooterPosition(position)) {
                bindFooterView((HeaderFooterViewHolder) holder, position);
            } else {
                bindNormalItem(holder, position, payloads);
            }
        }
    }

    public int toRealPosition(int position) {
        return position - getHeaderCount();
    }

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        // When the holder has no adapter position (-1), the result is -1 minus the header count,
        // always negative.
        return toRealPosition(holder.getAdapterPosition());
    }

    /**
     * 获取Item条目数量
     */
    @Override
    @Deprecated
    public int getItemCount() {
        // Rows are laid out as all headers, then all items, then all footers.
        return getRealItemCount() + getHeaderCount() + getFooterCount();
    }

    @Override
    @Deprecated
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // Example: 2 headers and 5 items; position 1 gives headers.keyAt(1) and position 8
            // gives footers.keyAt(1).
            return headers.keyAt(position);
        } else if (isFooterPosition(position)) {
            return footers.keyAt(position - getHeaderCount() - getRealItemCount());
        }
        return getItemViewType2(toRealPosition(position));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            // The previous lookup is captured once here and wrapped. Full-span rows take every
            // span; other rows are passed to it with a header-free position, so headers not marked
            // full span reach it with a negative position and footers with one at or past the item
            // count.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isFullSpan(position)) {
                        return gridLayoutManager.getSpanCount();
                    }
                    if (spanSizeLookup != null) {
                        return spanSizeLookup.getSpanSize(toRealPosition(position));//存在于实际数据无关的位置，heaer/footer
                    }
                    return 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Uses the layout position; only StaggeredGridLayoutManager's params carry a full-span
        // flag, so other layouts are left alone.
        if (isFullSpan(holder.getLayoutPosition())) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params != null && params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
        }
    }

    /**
     * Takes an adapter position and checks the header, footer and item ranges in that order.
     */
    protected boolean isFullSpan(int position) {
        if (isHeaderPosition(position)) {
            return headerFullSpan;
        } else if (isFooterPosition(position)) {
            return footerFullSpan;
        } else {
            return isFullSpanItem(toRealPosition(position));
        }
    }

    /**
     * Hook taking an item position; items are never full span unless a subclass overrides it.
     */
    protected boolean isFullSpanItem(int position) {
        return false;
    }

    public boolean isHeaderPosition(int position) {
        // Example with 2 headers and 5 items: positions 0-1 are headers, 2-6 items, 7 and up
        // footers.
        return position < getHeaderCount();
    }

    public boolean isFooterPosition(int position) {
        return position >= getHeaderCount() + getRealItemCount();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    public void setHeaderFullSpan(boolean headerFullSpan) {
        this.headerFullSpan = headerFullSpan;
    }

    public void setFooterFullSpan(boolean footerFullSpan) {
        this.footerFullSpan = footerFullSpan;
    }

    public interface HeaderFooterBinder {
        void bind(RecyclerView.ViewHolder holder, int position);

        void prepareView(ViewGroup container);
    }

    /**
     * Keeps both the FrameLayout wrapper (itemView) and the header or footer view inside it, which
     * bindHeaderView checks for a binder.
     */
    public static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {

        public View containerView;
        public View contentView;

        public HeaderFooterViewHolder(View itemView, View contentView) {
            super(itemView);
            containerView = itemView;
            this.contentView = contentView;
        }

    }

    //abstract method

    public abstract int getRealItemCount();

    public abstract VH onCreateViewHolder2(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder2(VH holder, int position);

    public abstract void onBindItemView(VH holder, int position, List payloads);

    public abstract int getItemViewType2(int position);

    public abstract void setupItemListeners(VH holder, int viewType);

    public abstract Context getContext();
}
