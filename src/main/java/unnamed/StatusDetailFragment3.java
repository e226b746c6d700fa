/*
 * Hosts the repost, comment and like lists as three pager tabs under a status, and each tab title
 * shows a formatted count from the status. The arguments carry the status, an optional anchor
 * comment and the starting tab index, which onInitData reads back before the tabs are created. If
 * a refresh layout and a scroll layout have been set before the view is created, the pager is
 * linked to them: the scroll layout's scrollable container follows the selected page, and a pull
 * refresh refreshes the current list and, inside StatusDetail2Activity, also reloads the status.
 * Each tab fragment also gets a refresh listener that connects its load events to the shared pull
 * layout.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.dalsaza.share.module.statusdetail.StatusDetail2Activity;
import com.dalsaza.share.ui.widget.pulltorefresh.PullToRefreshLayout;
import com.dalsaza.share.ui.widget.scrollview.ScrollableLayout;

import java.util.ArrayList;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

public class StatusDetailFragment3 extends TabFragment {
    /**
     * Holds the StatusCommentFragment created for tab id 1.
     */
    BaseRefreshListFragment repostTab;
    /**
     * Holds the HotRepostListFragment created for tab id 0.
     */
    BaseRefreshListFragment commentTab;
    /**
     * Tab handles for positions 2, 0 and 1. They stay null until onViewCreated looks them up.
     */
    TabLayout.Tab likeCount,repostCount,tabCounts;

    UserHomepageFragment likeTab;
    ScrollableLayout scrollLayout;
    PullToRefreshLayout refreshLayout;

    int anchorIndex;
    Status status;
    Comment anchorComment;
    ViewPager.OnPageChangeListener pageChangeListener;

    @Override
    public BaseFragment getCurrentFragment() {
        return getDetailPresenter();
    }

    /**
     * index is the tab to open first. A value of -1 is treated as 0 when the scroll container is
     * chosen in onViewCreated.
     */
    public static Bundle buildArguments(Comment anchorComment,Status status,int index){
        Bundle bundle=new Bundle();
        bundle.putParcelable("status",status);
        bundle.putParcelable("anchorComment",anchorComment);
        bundle.putInt("index",index);
        return bundle;
    }


    public static StatusDetailFragment3 newInstance(Comment anchorComment,Status status,int index){
        StatusDetailFragment3 fragment=new StatusDetailFragment3();
        fragment.setArguments(buildArguments(anchorComment,status,index));
        return fragment;
    }

    @Override
    protected void onInitData(Bundle args) {
        status=args.getParcelable("status");
        anchorComment=args.getParcelable("anchorComment");
        anchorIndex=args.getInt("index");
    }

    @Override
    public void onViewCreated(View v, Bundle savemInstance){
        super.onViewCreated(v,savemInstance);
        // Positions follow the order in which createTabs adds the tabs: reposts 0, comments 1,
        // likes 2.
        repostCount=getTabLayout().getTabAt(0);
        tabCounts = getTabLayout().getTabAt(1);
        likeCount=getTabLayout().getTabAt(2);
        // Pull refresh and page tracking are wired only if setRefreshLayout was called before the
        // view was created.
        if (refreshLayout != null) {
            bindRefresh();
        }
        if (scrollLayout!=null){
            final int anchor=anchorIndex==-1?0:anchorIndex;
            // Posted so that it runs after the current message. The page fragment must implement
            // RecyclerHostView, or the cast throws.
            scrollLayout.post(new Runnable() {
                @Override
                public void run() {
                    scrollLayout.getHelper().setScrollableContainer((RecyclerHost.RecyclerHostView) getFragment(anchor));
                }
            });
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_detail_layout;
    }

    @Override
    protected int getOffscreenPageLimit() {
        return 3;
    }

    @Override
    protected int getDefaultPosition() {
        return anchorIndex;
    }

    @Override
    protected ArrayList<BaseTabFragment.TabItem> createTabs() {
        ArrayList<BaseTabFragment.TabItem>  mTabs=new ArrayList<>();
        // The tab ids 0, 1 and 2 are what createFragment switches on. Each title is the count run
        // through NumberUtils.formatCount and placed into its string format.
        BaseTabFragment.TabItem item2 = new BaseTabFragment.TabItem(0,ResourceUtils.formatString(R.string.tab_status_count_format, NumberUtils.formatCount(status.getRepostsCount())));
        BaseTabFragment.TabItem item1 = new BaseTabFragment.TabItem(1,ResourceUtils.formatString(R.string.tab_comment_count_format, NumberUtils.formatCount(status.getCommentsCount())));
        BaseTabFragment.TabItem item3 = new BaseTabFragment.TabItem(2,ResourceUtils.formatString(R.string.tab_like_count_format, NumberUtils.formatCount(status.getAttitudesCount())));
        mTabs.add(item2);
        mTabs.add(item1);
        mTabs.add(item3);
        return mTabs;
    }

    @Override
    protected BaseFragment createFragment(BaseTabFragment.TabItem tabItem) {
        BaseFragment fragment=null;
        // An id outside 0 to 2 leaves the fragment null.
        switch (tabItem.getId()){
            case 0:
                commentTab =new HotRepostListFragment();
                commentTab.setArguments(HotRepostListFragment.buildArguments(status,false));
                commentTab.setRefreshListener(createRefreshListener(commentTab));
                fragment= commentTab;
                break;
            case 1:
                repostTab=new StatusCommentFragment();
                repostTab.setArguments(StatusCommentFragment.newArguments(status,null,anchorComment,true));
                repostTab.setRefreshListener(createRefreshListener(repostTab));
                fragment= repostTab;
                break;
            case 2:
                likeTab=UserHomepageFragment.newInstance(status);
                likeTab.setRefreshListener(createRefreshListener(likeTab));
                fragment= likeTab;
                break;
        }
        return fragment;
    }

    /**
     * current tab fragment
     */
    public RecyclerListFragment getDetailPresenter(){
        // Throws ClassCastException if the current page is not a RecyclerListFragment.
        return  (RecyclerListFragment) super.getCurrentFragment();
    }

    public void updateTabCounts(Status status){
        // All three handles are set together in onViewCreated, so checking tabCounts alone skips
        // the update before the view exists.
        if (tabCounts==null){return;}
        repostCount.setText(ResourceUtils.formatString(R.string.tab_status_count_format, NumberUtils.formatCount(status.getRepostsCount())));
        tabCounts.setText(ResourceUtils.formatString(R.string.tab_comment_count_format, NumberUtils.formatCount(status.getCommentsCount())));
        likeCount.setText(ResourceUtils.formatString(R.string.tab_like_count_format, NumberUtils.formatCount(status.getAttitudesCount())));
    }

    public void setRefreshLayout(PullToRefreshLayout refreshLayout){
        this.refreshLayout=refreshLayout;
    }

    public void setScrollLayout(ScrollableLayout scrollLayout){
        this.scrollLayout=scrollLayout;
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener){
        this.pageChangeListener=pageChangeListener;
    }

    private void bindRefresh(){
        if (scrollLayout!=null) {
            scrollLayout.setChildViewPager(getViewPager());
        }
        if (pageChangeListener!=null){
            // The external listener is added before the internal one, so it hears each page change
            // first.
            getViewPager().addOnPageChangeListener(pageChangeListener);
        }
        getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                if (scrollLayout!=null) {
                    // Keeps the scroll layout's nested scrolling on the list of the page now
                    // selected.
                    scrollLayout.getHelper().setScrollableContainer((RecyclerHost.RecyclerHostView) getFragment(i));
                }
            }
        });
        refreshLayout.setOnRefreshListener(new PullRefreshListeners.RefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refreshes only the current tab's list, and only if that tab is a
                // PullRefreshListFragment.
                RecyclerListFragment fragment = getDetailPresenter();
                if (fragment instanceof PullRefreshListFragment){
                    ((PullRefreshListFragment)fragment).onRefresh();
                }

                if (getActivity() instanceof StatusDetail2Activity) {
                    ((StatusDetail2Activity) getActivity()).loadStatus();
                }
            }
        });
    }

    public BaseRefreshListFragment.RefreshListener createRefreshListener(final BaseFragment fragment){
        return new BaseRefreshListFragment.RefreshListener() {
            @Override
            public void onRefresh() {
                // When a tab starts refreshing, pulling is turned off on that fragment's own
                // pull_to_refresh view, if it has one.
                PullToRefreshLayout layout= (PullToRefreshLayout) fragment.findViewInContent(R.id.pull_to_refresh);
                if (layout!=null){
                    layout.setRefreshEnable(false);
                }
            }

            @Override
            public void onLoadMode(boolean clean) {
                // When clean is true, loading restarts through the first of three routes: the
                // fragment's own refresh listener, the listener of a StatusGroupFragment's layout,
                // or the shared layout's listener. When clean is false, the shared layout's
                // spinner is stopped.
                if (clean) {
                    if (fragment instanceof PullRefreshListeners.RefreshListener){
                        ((PullRefreshListeners.RefreshListener)fragment).onRefresh();
                    } else if (fragment instanceof StatusGroupFragment) {
                        ((StatusGroupFragment) fragment).getRefreshLayout().getOnRefreshListener().onRefresh();
                    } else {
                        refreshLayout.getOnRefreshListener().onRefresh();
                    }
                } else {
                    // stop refresh
                    refreshLayout.setRefreshing(false);
                }
            }
        };
    }

}
