/*
 * Adds a RecyclerView to BaseListFragment2 and keeps the adapter that shows the items. The view is
 * found and configured in onViewCreated through overridable factories for the layout manager and
 * item animator, and the adapter's size decides whether the state layout is used. The fragment can
 * register itself as the adapter's click and long-click listener.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.support.v7.widget.DefaultItemAnimator;

/**
 * List screen backed by a RecyclerView and a BaseListAdapter.
 */
public abstract class RecyclerListFragment<T> extends BaseListFragment2<T> implements OnItemClickListener, OnItemLongClickListener, OnCheckedListener {

    RecyclerView recyclerView;
    BaseListAdapter adapter;

    @Override
    public int getRecyclerLayoutRes() {
        if (hasStateLayout()) {
            return 2131427472;
        }

        return 2131427469;
    }


    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so recyclerView is still null during the first onViewStateChanged.
        recyclerView = (RecyclerView) findViewInContent(getRecyclerViewId());
        setupRecyclerView(recyclerView);
    }

    public int getRecyclerViewId() {
        return R.id.recycler_view;
    }

    protected void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(hasFixedSize());
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setItemAnimator(createItemAnimator());
    }

    public void setAdapter2(BaseListAdapter adapter) {
        setAdapterAndListen(adapter, false);
    }

    /**
     * The adapter is stored even before the view exists, but attached only when recyclerView is
     * already set. With setListener true the adapter must be non-null, since its setters are
     * called directly.
     */
    public void setAdapterAndListen(BaseListAdapter adapter, boolean setListener) {
        this.adapter = adapter;

        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
        if (setListener) {
            adapter.setOnItemClickListener(this);
            adapter.setOnItemLongClickListener(this);
        }
    }

    public BaseListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public boolean useStateLayout() {
        // The state layout is used only when there is no adapter or the adapter has no items.
        return getAdapter() != null ? (getAdapter().size() == 0) : true;
    }

    public int getItemCount() {
        // 0 without an adapter.
        return getAdapter() != null ? getAdapter().size() : 0;
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    protected RecyclerView.LayoutManager getLayoutManager2() {
        // Needs recyclerView to be set, so it works only after onViewCreated.
        return getRecyclerView().getLayoutManager();
    }

    protected RecyclerView.ItemAnimator createItemAnimator() {
        return new DefaultItemAnimator();
    }

    @Override
    public void onCheckedChanged2(boolean checked) {
        if (getAdapter() != null) {
            // Always targets position 0, whatever the list size.
            getAdapter().setItemChecked(0, checked);
        }
    }

    public void updateLastItem(boolean checked) {
        if (getAdapter() != null) {
            // An empty adapter makes the index -1.
            getAdapter().setItemChecked(getItemCount() - 1, checked);
        }
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    protected boolean hasFixedSize() {
        return true;
    }

    public int getRecyclerViewIdDefault() {
        return getRecyclerViewId();
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    protected boolean hasStateLayout() {
        // Defaults to true, so the layouts with a state view are used unless a subclass returns
        // false.
        return true;
    }
}
