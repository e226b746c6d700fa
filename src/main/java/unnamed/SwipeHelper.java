package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * Hands every visible row back to the adapter once the list stops scrolling, so rows can load
 * what they skipped while the list was moving.
 */
public class SwipeHelper extends RecyclerView.OnScrollListener {
    private final Callback callback;

    public SwipeHelper(MediaViewOptions displayConfig, RecyclerView recyclerView, Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                callback.bindStatusHolder(holder, position);
            }
        }
    }

    public interface Callback {
        void bindStatusHolder(RecyclerView.ViewHolder holder, int position);
    }
}
