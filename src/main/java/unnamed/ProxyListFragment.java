/*
 * A HotRepostListFragment that hands its view, state and loading work to a DetailHeaderManager
 * built from a StatusDetailTabController. The constructor takes the status and the first adapter
 * from the controller. createAdapter is emptied so that shared adapter is kept. Loading, state,
 * refresh, layout manager and count calls are redirected to the manager.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.FragmentActivity;

/**
 *  刷新控制交给外部
 */
public class ProxyListFragment extends HotRepostListFragment implements StatusDetailTabController.Callback{

    DetailHeaderManager manager;
    StatusDetailTabController parent;

    public ProxyListFragment(StatusDetailTabController controller) {
        manager = new DetailHeaderManager(controller, controller.firstAdapter, this);
        parent = controller;
        // These are set in the constructor, so onLoadState later finds a status and an adapter
        // without reading fragment arguments.
        status = controller.status;
        adapter = controller.firstAdapter;
    }

    @Override
    protected void createAdapter() {
    }

    public void initLoadingView() {
        manager.buildViews();
    }

    @Override
    public void reloadData() {
        manager.reload();
    }

    public void loadPage() {
        manager.onShow();
    }

    @Override
    public void onScrollIdle() {
        manager.onDestroy();
    }

    @Override
    public Context getContext() {
        return manager.getContext();
    }

    @Override
    public FragmentActivity getFragmentHost() {
        return manager.getHostActivity();
    }

    @Override
    public void markVisibleAndLoad() {
        manager.refreshContent();
    }

    @Override
    public void setState(int state) {
        manager.setState(state);
        // The state-3 hint is applied to the manager's state view instead of this fragment's own.
        if(state == 3){
            showRepostLimitHint(manager.loadStateView.findStateView(3));
        }
    }

    @Override
    public int getState() {
        return manager.getState();
    }


    @Override
    public void setRefreshEnabled(boolean enable) {
        manager.onHeaderVisible(enable);

    }

    @Override
    public void onViewStateChanged(ViewState viewState) {
        // View state changes reach the base class only while the manager reports its header
        // adapter as active.
        if(manager.isHeaderAdapterActive()){
            super.onViewStateChanged(viewState);
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager2() {
        return manager.getLayoutManager();
    }

    @Override
    public void showTotalCount(long totalCount) {
        // The total goes to tab 0, cast to int.
        manager.updateTabCount(0, (int)totalCount);
    }

}
