/*
 * Builds and runs a footer for one tab of the shared detail list. The footer is a vertical
 * container holding a filler view and a load state view, and it is added to the tab's
 * HeaderFooterAdapter. The filler pads short content so that the space below the tabs stays
 * filled, and the load state view fills that same space when it is shown. Each time the adapter
 * binds the container, both heights are recomputed from the controller's scroll offset, and
 * setState chooses which of the two views is visible. buildViews must run before setState, resize
 * or updateHeight, because those methods use the views it creates.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.support.v4.app.FragmentActivity;

/**
 * Shared footer and load state handling for one tab of the status detail list.
 */

public class DetailHeaderManager {

    LoadStateView loadStateView;
    StatusDetailTabController tabController;
    LinearLayout headerContainer;
    Context context;
    RecyclerView.LayoutManager layoutManager;
    PullRefreshListFragment listFragment;
    HeaderFooterAdapter headerAdapter;
    FillerView fillerView;
    int state;

    public DetailHeaderManager(StatusDetailTabController controller,HeaderFooterAdapter headerAdapter, PullRefreshListFragment callback) {
        this.tabController=controller;
        this.headerAdapter= headerAdapter;
        listFragment = callback;
        context=controller.activity;
        layoutManager=controller.layoutManager;
        // The tab fragment shares the controller's single refresh layout instead of owning one.
        listFragment.setRefreshLayout(controller.refreshLayout);
        listFragment.setViewState(new ViewState());

    }

    public void buildViews(){
        headerContainer = new HeaderContainer(context);
        headerContainer.setOrientation(LinearLayout.VERTICAL);

        fillerView = new FillerView(context);
        // Both children start out GONE, so the footer takes no height until setState shows one of
        // them.
        fillerView.setVisibility(View.GONE);

        loadStateView = new LoadStateView(context);
        loadStateView.setVisibility(View.GONE);
        loadStateView.setOnLoadStateClickListener(new StateFrameLayout.OnLoadStateClickListener() {
            @Override
            public void onLoadStateClick(View v, int state) {
                // A click on the load state view in any state refreshes the tab's list.
                listFragment.onRefresh();
            }
        });
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each child spans the width and sizes its
        // own height.
        headerContainer.addView(fillerView,new LinearLayout.LayoutParams(-1,-2));
        headerContainer.addView(loadStateView,new LinearLayout.LayoutParams(-1,-2));
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        headerContainer.setLayoutParams(layoutParams);
        headerAdapter.addFooter(headerContainer);
        listFragment.onAttach(getContext());
        listFragment.onLoadState(null);
    }

    public void reload(){
        // Cancels any load still pending on the shared refresh layout. It then re-applies this
        // tab's load-enabled flag, so the shared layout matches the tab that has just been
        // selected.
        tabController.refreshLayout.cancelPendingLoad();
        listFragment.setLoadEnabled(listFragment.getViewState().isLoadEnabled());
    }

    public void onHeaderVisible(boolean visible){

    }

    public void onShow(){
        listFragment.onDestroyView();
        listFragment.onDestroy();
    }


    public void onDestroy(){

    }

    public Context getContext() {
        return context;
    }

    public FragmentActivity getHostActivity() {
        return tabController.activity;
    }

    public class HeaderContainer extends LinearLayout implements HeaderFooterAdapter.HeaderFooterBinder {
        public HeaderContainer(Context context) {
            super(context);
        }

        @Override
        public void prepareView(ViewGroup parentContainer) {

        }

        @Override
        public void bind(RecyclerView.ViewHolder holder, int position) {
            // Runs on each bind of the footer, so both heights follow the current list height and
            // scroll offset.
            loadStateView.updateHeight();
            fillerView.resize();
        }
    }

    /**
     * 计算剩下的额度底边的高度, 当加载数量多时,可以占满屏幕
     */
    public class FillerView extends View {
        private boolean pendingResize;
        public FillerView(Context context) {
            super(context);
        }

        public void markResize() {
            pendingResize=true;
        }
        public void resize() {
            // A pending mark always leads to a resize and clears the mark. Without a mark, the
            // resize is skipped while the filler is hidden or already has zero height.
            if (pendingResize) {
                pendingResize=false;
            } else if (this.getVisibility()==GONE||getLayoutParams().height==0){
                return;
            }
            int scrollOffsetHeight = tabController.getScrollOffset();

            int headerSize = headerAdapter.getHeaderCount();
            // Children are layout children in their current order, not adapter positions. With 0
            // headers the loop starts at -1, with 1 header at 0, and with 2 or more at 2.
            int childStart = headerSize < 2 ? headerSize - 1 : 2;
            int totalHeight = 0;
            int childEnd = headerSize + headerAdapter.getRealItemCount();
            // Heights are summed until they reach the scroll offset. For example, with 3 headers
            // and 10 items, children 2 to 12 are visited and the footer itself is skipped.
            for (int i = childStart; i < childEnd; i++) {
                View child = layoutManager.getChildAt(i);
                if (child == null || child == headerContainer) continue;
                totalHeight += child.getHeight();
                if (totalHeight >= scrollOffsetHeight) {
                    break;
                }
            }
            // Example: an offset of 1680 with children summing to 900 gives a 780 px filler. Any
            // sum of 1680 or more gives 0.
            int h = scrollOffsetHeight - totalHeight;
            if (h < 0) {
                h = 0;
            }
            getLayoutParams().height = h;
            requestLayout();
        }
    }

    public class LoadStateView extends StateFrameLayout {

        public LoadStateView(Context context) {
            super(context);
        }

        public void updateHeight() {
            // When visible and not collapsed to zero, the load state view is made exactly as tall
            // as the space below the header tabs.
            if (this.getVisibility()==GONE||getLayoutParams().height==0){
                return;
            }
            getLayoutParams().height = tabController.getScrollOffset();
            requestLayout();
        }
    }

    public void refreshContent() {
        listFragment.onRefresh();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        // Setting the current state again does nothing. State 1 swaps the load view for the
        // filler. Any other value swaps the filler for the load view, which is given the state
        // unless it already shows it.
        if (this.state==state){
            return;
        }
        this.state=state;
        if (state==1) {
            loadStateView.setVisibility(View.GONE);
            fillerView.setVisibility(View.VISIBLE);
        } else {
            fillerView.setVisibility(View.GONE);
            loadStateView.setVisibility(View.VISIBLE);
            if (state==loadStateView.getCurrentState()){
                return;
            }
            loadStateView.setState(state);
        }
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public boolean isHeaderAdapterActive() {
        // True only when the shared refresh layout is using this tab's adapter. selectTab sets
        // that adapter each time a tab is switched.
        return listFragment.getRefreshLayout().getHeaderAdapter()==headerAdapter;
    }

    public void updateTabCount(int i,int count) {
        // The index picks the title format in StatusDetailTabController.setTabCount: 1 is comments
        // and 2 is likes.
        tabController.setTabCount(i,count);
    }
}
