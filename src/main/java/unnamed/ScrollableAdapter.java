/*
 * Remembers the RecyclerView and its layout manager when the adapter is attached, so subclasses
 * can scroll without holding a list reference. The layout manager is read only at attach time, so
 * one set later is not seen.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class ScrollableAdapter extends RecyclerView.Adapter {
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        layoutManager = this.recyclerView.getLayoutManager();
    }

    public void scrollToPosition(final int position) {
        scrollToPositionWithMode(position, false);
    }

    public void scrollToPositionWithMode(final int position, boolean smooth) {
        // Before attachment, scroll requests are silently dropped.
        if (recyclerView == null) {
            return;
        }

        if (smooth) {
            recyclerView.smoothScrollToPosition(position);
        } else {
            // With offset 0, scrollToPositionWithOffset puts the row at the top edge, while plain
            // scrollToPosition only scrolls until the row is visible.
            if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
            } else {
                recyclerView.scrollToPosition(position);
            }
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
