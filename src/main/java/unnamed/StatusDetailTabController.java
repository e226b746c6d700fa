/*
 * Shows three tab lists, titled with repost, comment and like counts, in one RecyclerView by
 * swapping adapters. There are two tab bars: one in the list header and a sticky copy that is
 * shown once the header scrolls away. Each tab's adapter is built in the constructor and its
 * delegate on first selection, and the selected delegate becomes the Callback that receives
 * refresh, load and scroll-idle events. bindTabs must run after construction to create the tabs,
 * select the anchor tab and install the listeners. Scrolling, tab reselection, scrollToPosition
 * and toolbar double taps decide whether the header counts as on screen, which switches the
 * toolbar and tab elevation, the sticky tabs' visibility and the list's top padding.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalsaza.share.module.statusdetail.StatusDetailActivity;
import com.dalsaza.share.ui.widget.common.CommonTabLayout;
import com.dalsaza.share.ui.widget.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import android.support.design.widget.TabLayout;

/**
 * Switches the detail tabs, which share one RecyclerView, and keeps the header tabs
 * and the sticky tabs in sync with the scroll position.
 */
public class StatusDetailTabController {
    /**
     * Adapters for tabs 0, 1 and 2. They live for the whole screen, so each tab keeps its items
     * across switches.
     */
    HeaderBinder firstAdapter;
    StatusListAdapter3 secondAdapter;
    UserListAdapter2 thirdAdapter;
    /**
     * The adapter currently set on both the RecyclerView and the refresh layout.
     */
    public HeaderFooterAdapter currentAdapter;
    public CommentViewBinder adapterHolder;

    ProxyListFragment firstFragment;
    CommentTabDelegate secondFragment;
    LikeTabDelegate thirdFragment;
    /**
     * The delegate of the selected tab. Load, refresh and scroll-idle events go only to it.
     */
    Callback callback;
    StatusDetailActivity activity;

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    CommonTabLayout headerTabs;
    CommonTabLayout stickyTabs;
    PullToRefreshLayout refreshLayout;

    Status status;
    Comment anchorComment;
    int anchorIndex;

    TabSelectedListener firstListener, secondListener;

    boolean pendingRestore;
    /**
     * A one-shot flag set by setHeaderVisible(true). The next onScrolled consumes it and moves the
     * header off screen instead of checking positions.
     */
    boolean suppressScroll = false;
    boolean scrollEnabled = true;
    /**
     * True only while the top padding equals a non-zero header tab height.
     */
    boolean headerPadded = false;
    /**
     * True while the in-list header is treated as on screen and the sticky tabs are hidden.
     */
    boolean headerVisibleInScreen = true;

    public StatusDetailTabController(final StatusDetailActivity activity){
        this.activity=activity;
        recyclerView=activity.recyclerView;
        layoutManager=activity.layoutManager;
        refreshLayout=activity.refreshLayout;
        headerTabs = activity.headerTabLayout;
        stickyTabs = activity.tabLayout;
        // Items are clipped at the top padding that setPadding adds, so they do not show through
        // where the sticky tabs sit.
        recyclerView.setClipToPadding(true);
        stickyTabs.setElevation(ResourceUtils.getDimensionPixelSize(R.dimen.app_bar_elevation)/2);

        firstAdapter= new HeaderBinder(activity,new ImageRequestManagerBuilder().fromActivity(activity),new ArrayList<Status>());
        secondAdapter=new StatusListAdapter3(activity,new ImageRequestManagerBuilder().fromActivity(activity),new ArrayList(),!AccountManager.isClientTokenEmpty(),new CommentListenerProxy());
        thirdAdapter=new UserListAdapter2(activity,true);
        adapterHolder=new CommentViewBinder(firstAdapter,secondAdapter,thirdAdapter);

        refreshLayout.setOnLoadListener(new PullRefreshListeners.LoadListener() {
            @Override
            public void markVisible() {
                if (callback != null)
                    callback.markVisible();
            }
        });

        recyclerView.addOnScrollListener(new ScrollListener());
        activity.getToolBar().addDoubleTapListener(new OnViewClickListener() {
            @Override
            public void onClick(View view) {
                // A double tap on the toolbar puts the header back on screen and jumps to the top.
                setHeaderPinned(true);
                recyclerView.scrollToPosition(0);
            }
        });
    }

    /*
     * header view will be seen in screen
     */
    public void setHeaderVisible(boolean visible) {
        if (visible) {
            suppressScroll = true;
            activity.getToolBar().setElevation(false);
            headerTabs.setElevation(false);
            stickyTabs.setVisibility(View.VISIBLE);
            // Brings position 1 to the top. suppressScroll makes the scroll event this causes move
            // the header off screen.
            layoutManager.scrollToPositionWithOffset(1, 0);
        } else {
            headerTabs.setElevation(true);
        }
    }

    public void bindTabs(){
        status=activity.status;
        anchorComment=activity.anchorComment;
        anchorIndex=activity.index;

        int enableColor=ResourceUtils.getThemeAttrData(android.R.attr.textColorPrimaryDisableOnly);
        int selectedColor= ResourceUtils.getThemeAttrData(android.R.attr.textColorPrimary);
        headerTabs.setTabTextColors(enableColor,selectedColor);
        stickyTabs.setTabTextColors(enableColor,selectedColor);
        headerTabs.addTab(headerTabs.newTab());
        headerTabs.addTab(headerTabs.newTab());
        headerTabs.addTab(headerTabs.newTab());
        stickyTabs.addTab(stickyTabs.newTab());
        stickyTabs.addTab(stickyTabs.newTab());
        stickyTabs.addTab(stickyTabs.newTab());
        // The counts are applied here, after the tabs exist, because updateTabCounts skips bars
        // that have no tabs yet.
        updateTabCounts(status);

        // The anchor tab is selected on both bars before the listeners are added, so selectTab
        // runs once, directly, instead of again through the listeners.
        headerTabs.getTabAt(anchorIndex).select();
        stickyTabs.getTabAt(anchorIndex).select();
        selectTab(anchorIndex);
        // If the sticky tabs are already visible, the header state is set off screen so that
        // padding and elevation match.
        if (stickyTabs.getVisibility()==View.VISIBLE){
            setHeaderPinned(false);
        }

        firstListener=new TabSelectedListener(headerTabs);
        secondListener=new TabSelectedListener(stickyTabs);
        headerTabs.addOnTabSelectedListener(firstListener);
        stickyTabs.addOnTabSelectedListener(secondListener);
        refreshLayout.setOnRefreshListener(new PullRefreshListeners.RefreshListener() {
            @Override
            public void onRefresh() {
                if (callback != null)
                    callback.onRefresh();
                // A pull notifies the current tab and also asks the activity to load the detail
                // again.
                activity.requestDetail();
            }
        });
    }

    public boolean scrollToPosition(final int position) {
        setHeaderPinned(false);
        // Example: position 8 or higher scrolls at once. Position 7 or lower is posted to the main
        // handler and scrolls after the current message.
        if (position - 2 >= 6) {
            layoutManager.scrollToPosition(position);
        } else {
            activity.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    layoutManager.scrollToPosition(position);
                }
            });
        }
        return true;
    }


    public void selectTab(int index){
        switch (index){
            case 0:
                currentAdapter = firstAdapter;
                if (firstFragment ==null) {
                    firstFragment = new ProxyListFragment(this);
                    firstFragment.initLoadingView();
                }
                callback= firstFragment;
                break;
            case 1:
                currentAdapter = secondAdapter;
                if (secondFragment ==null) {
                    secondFragment = new CommentTabDelegate(this);
                    secondFragment.initView();
                }
                callback= secondFragment;
                break;
            case 2:
                currentAdapter = thirdAdapter;
                if (thirdFragment ==null) {
                    thirdFragment = new LikeTabDelegate(StatusDetailTabController.this);
                    thirdFragment.initLoadingView();
                }
                callback= thirdFragment;
                break;
        }
        // A first visible position of 1 or more means item 0 has scrolled away. Otherwise the
        // first child's top is kept, because setAdapter resets the scroll.
        boolean headerFullVisible = layoutManager.findFirstVisibleItemPosition() >= 1;
        // offset to restore visible object
        int offset = 0;
        if (!headerFullVisible) {
            View child = layoutManager.getChildAt(0);
            if (child != null)
                offset = child.getTop();
        }
        // change adapter
        recyclerView.setAdapter(currentAdapter);
        // Example: if item 0 is gone, padding is added and position 2 is put at the top. If item
        // 0's top was at -120, the new list is scrolled to position 0 at -120. An offset of 0
        // needs no scroll.
        if (headerFullVisible) {
            setPadding(true);
            layoutManager.scrollToPositionWithOffset(2,0);
        } else if (offset != 0) {
            layoutManager.scrollToPositionWithOffset(0,offset);
        }
        // After the shared layout switches to the new adapter, isHeaderAdapterActive is true for
        // the new tab, and its reloadData runs last.
        refreshLayout.setHeaderAdapter(currentAdapter);
        if (callback!=null)
            callback.reloadData();
    }

    public void updateTabCounts(Status status) {
        // Before bindTabs adds the tabs, the count is zero and the update is skipped.
        if (headerTabs.getTabCount()==0) {
            return;
        }
        setTabCount(0, status.getRepostsCount());
        setTabCount(1, status.getCommentsCount());
        setTabCount(2, status.getAttitudesCount());
    }

    public void setTabCount(int index, int count) {
        String title;
        // Index 0 and any unlisted index use the repost format. The index must name an existing
        // tab on both bars.
        switch (index) {
            case 1:
                title=ResourceUtils.formatString(R.string.tab_comment_count_format, NumberUtils.formatCount(count));
                break;
            case 2:
                title=ResourceUtils.formatString(R.string.tab_like_count_format, NumberUtils.formatCount(count));
                break;
            default:
                title=ResourceUtils.formatString(R.string.tab_status_count_format, NumberUtils.formatCount(count));
                break;
        }
        headerTabs.getTabAt(index).setText(title);
        stickyTabs.getTabAt(index).setText(title);
    }

    public void setHasInitialIndex(boolean hasInitialIndex) {
        pendingRestore = hasInitialIndex;
    }

    public void onPauseAll(){
        if (firstFragment!=null){
            firstFragment.onPause();
        }
        if (secondFragment!=null){
            secondFragment.onPause();
        }
        if (thirdFragment!=null){
            thirdFragment.onPause();
        }
    }

    public void onResumeAll(){
        if (firstFragment!=null){
            firstFragment.onResume();
        }
        if (secondFragment!=null){
            secondFragment.onResume();
        }
        if (thirdFragment!=null){
            thirdFragment.onResume();
        }
    }

    public void onRefreshAll(){
        if (firstFragment!=null){
            firstFragment.loadPage();
        }

        if (secondFragment!=null){
            secondFragment.onShow();
        }
        if (thirdFragment!=null){
            thirdFragment.onShow();
        }
    }

    class TabSelectedListener implements TabLayout.OnTabSelectedListener {
        TabLayout tabLayout;
        public TabSelectedListener(TabLayout tabLayout){
            this.tabLayout=tabLayout;
        }
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The other bar's listener is removed while its tab is selected, so the mirrored
            // selection does not call selectTab again or bounce back.
            if (tabLayout==headerTabs) {
                stickyTabs.removeOnTabSelectedListener(secondListener);
                stickyTabs.getTabAt(tab.getPosition()).select();
                stickyTabs.addOnTabSelectedListener(secondListener);
            } else {
                headerTabs.removeOnTabSelectedListener(firstListener);
                headerTabs.getTabAt(tab.getPosition()).select();
                headerTabs.addOnTabSelectedListener(firstListener);
            }
            selectTab(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Reselecting a tab puts the header off screen and brings position 2 to the top.
            setHeaderPinned(false);
            layoutManager.scrollToPositionWithOffset(2,0);
        }
    }

    public int getScrollOffset() {
        // The list height minus the header tab height. For example, 1800 − 120 = 1680. The footer
        // views use this to fill the space below the tabs.
        return recyclerView.getHeight() - headerTabs.getHeight();
    }

    /*
     * proxy comment fragment event
     */
    public class CommentListenerProxy implements StatusListAdapter3.Listener {
        @Override
        public void onHeaderLoaded(ContentContainer headerView) {
            if (secondFragment!=null) {
                secondFragment.onHeaderLoaded(headerView);
            }
        }

        @Override
        public void onPositionChanged(int position) {
            if (secondFragment!=null) {
                secondFragment.onPositionChanged(position);
            }
        }
    }

    /**
     * Called when scrolling becomes idle; with no tab selected yet, nothing happens.
     */
    private void dispatchScrollIdle(){
        if (callback!=null)
            callback.onScrollIdle();
    }

    public class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                dispatchScrollIdle();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (suppressScroll) {
                suppressScroll = false;
                setHeaderPinned(false);
                return;
            }
            // While pinned, 0 or 1 keeps the header pinned. While unpinned, only 0 pins it again.
            boolean headerFullvisible = (
                    headerVisibleInScreen ? layoutManager.findFirstVisibleItemPosition() <= 1 : layoutManager.findFirstVisibleItemPosition() == 0);
            // Example: while the header is on screen, a first visible position of 1 keeps it
            // there. Once it is off screen, the first visible position must reach 0 to bring it
            // back.
            setHeaderPinned(headerFullvisible);
        }
    }

    private void setHeaderPinned(boolean visibleInScreen) {
        // visible set opposite value
        setPadding(!visibleInScreen);
        if (headerVisibleInScreen == visibleInScreen)
            return;
        headerVisibleInScreen = visibleInScreen;
        Logger.logInfo("headerViewVisibleInScreen : " + visibleInScreen);

        if (headerVisibleInScreen) {
            activity.getToolBar().setElevation(true);
            headerTabs.setElevation(true);
            stickyTabs.setVisibility(View.GONE);
        } else {
            activity.getToolBar().setElevation(false);
            headerTabs.setElevation(false);
            stickyTabs.setVisibility(View.VISIBLE);
        }
        if (pendingRestore || !headerVisibleInScreen) {
            pendingRestore = false;
        }
    }

    private void setPadding(boolean padding) {
        if (headerPadded == padding)
            return;
        // If the header tabs have not been laid out yet (height 0), headerPadded stays false, so a
        // later call can apply the real padding.
        headerPadded = (headerTabs.getHeight() != 0 && padding);
        recyclerView.setPadding(0, padding ? headerTabs.getHeight() : 0, 0, 0);
    }

    /**
     * Implemented by the three tab delegates. The shared refresh layout and scroll listener reach
     * the selected tab only through this interface.
     */
    public interface Callback extends PullRefreshListeners.LoadListener, PullRefreshListeners.RefreshListener {
        void reloadData();
        void onScrollIdle();
    }

}
