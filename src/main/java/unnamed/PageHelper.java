package unnamed;

import android.view.View;

/**
 * Page options of a list: whether it loads more pages, and a view shown as the list's header while
 * the list holds no items.
 */
public class PageHelper {
    private boolean loadMoreEnabled = true;
    private boolean emptyViewEnabled;
    private View emptyView;

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void setEmptyViewEnabled(boolean emptyViewEnabled) {
        this.emptyViewEnabled = emptyViewEnabled;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public boolean isLoadMoreAllowed(boolean allowed) {
        return loadMoreEnabled && allowed;
    }

    /**
     * Adds the empty view to the adapter when it has no items, and takes it away once it has some.
     */
    public void updateEmptyView(HeaderFooterAdapter adapter) {
        if (emptyView == null || adapter == null) {
            return;
        }
        boolean show = emptyViewEnabled && adapter.getRealItemCount() == 0;
        if (show && !adapter.isHeader(emptyView)) {
            adapter.addHeader(emptyView);
        } else if (!show && adapter.isHeader(emptyView)) {
            adapter.removeHeader(emptyView);
        }
    }
}
