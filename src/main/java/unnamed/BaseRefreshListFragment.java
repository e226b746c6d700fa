/*
 * Adds a pluggable refresh listener to a list fragment. Once the view exists, it caches the
 * recycler's linear layout manager, links an optional navigation bar so it hides on scroll, and
 * fires the listener's onRefresh. A failed load of a new page tells the listener to leave load
 * mode. When no listener has been set, a lazily created default is used: its refresh does nothing,
 * and its load-mode switch either calls the fragment's own onRefresh or stops the refreshing
 * indicator.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.dalsaza.share.R;

/**
 * A fragment that contains a refreshable recycler view
 *
 * Implement {@link RefreshListener} to handle custom logic.
 */
public abstract class BaseRefreshListFragment<T> extends BaseListFragment<T> {
    private RefreshListener refreshListener;
    private LinearLayoutManager layoutManager;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast assumes the superclass gave the recycler view a LinearLayoutManager; any other
        // manager throws ClassCastException here.
        layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        //noinspection ConstantConditions
        View navBar = getView().findViewById(R.id.vg_navigation_bar);
        // The navigation bar is optional in the layout, so a missing view just skips the
        // hide-on-scroll behavior.
        if (navBar != null) {
            ViewHider.attach(navBar).attachToRecyclerView(getRecyclerView());
        }
        // Runs after the super call and the layout lookup, so the listener sees a fully set-up
        // list.
        getRefreshListener().onRefresh();
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    @Override
    public void onLoadError(boolean isNewPage, Throwable error) {
        super.onLoadError(isNewPage, error);
        // Only errors on a new page end load mode; other load errors are left to the superclass.
        if (isNewPage) {
            getRefreshListener().onLoadMode(false);
        }
    }

    public RefreshListener getRefreshListener() {
        // getRefreshListener never returns null: passing null to the setter brings back a fresh
        // default on the next call.
        if (refreshListener == null) {
            refreshListener = new DefaultRefreshListener();
        }
        return refreshListener;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public interface RefreshListener {
        void onRefresh();

        void onLoadMode(boolean whether);
    }

    public class DefaultRefreshListener implements RefreshListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMode(boolean whether) {
            if (whether) {
                BaseRefreshListFragment.this.onRefresh();
            } else {
                setRefreshing2(false);
            }
        }
    }
}
