/*
 * Builds the home page's tabs from a channel list. It keeps only channels whose id is in
 * supportedTabs and moves the feed channel to the front. Each tab's id is its index in tabs, and
 * createFragment uses that id to pick a keyword search page for custom-search channels or a card
 * detail page otherwise. When an outer PullToRefreshLayout is supplied before the view is created,
 * page changes point it at the current page's list and its pulls are forwarded to that page.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dalsaza.share.ui.widget.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeTabFragment extends TabFragment {

    PullToRefreshLayout refreshLayout;

    /**
     * Kept channels in display order; index i here is the id of tab item i.
     */
    List<PageInfo.ChannelInfo> tabs = new ArrayList<>();

    PageInfo.ChannelList cardInfo;

    /**
     * Channel ids that get a tab; a channel with any other id is dropped.
     */
    private final static ArrayList<String> supportedTabs = new ArrayList<>();

    static {
        supportedTabs.add("1");
        supportedTabs.add("61");
        supportedTabs.add("60");
        supportedTabs.add("63");
        supportedTabs.add("64");
        supportedTabs.add("main");
        supportedTabs.add("feed");
        supportedTabs.add("soul");
        supportedTabs.add("video");
        supportedTabs.add("customSearch");
    }

    public static HomeTabFragment newInstance(PageInfo.ChannelList cardInfo) {
        HomeTabFragment tabFragment = new HomeTabFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("card", cardInfo);
        tabFragment.setArguments(bundle);

        return tabFragment;
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // Reads the channel list under the same "card" key that newInstance stores it with.
        cardInfo = (PageInfo.ChannelList) savedInstanceState.getSerializable("card");

        if (cardInfo != null && cardInfo.getChannelList() != null) {
            int feedIndex = -1;
            for (int i = 0; i < cardInfo.getChannelList().size(); i++) {
                PageInfo.ChannelInfo channelInfo = cardInfo.getChannelList().get(i);
                String type = channelInfo.getId();
                if (supportedTabs.contains(type)) {
                    tabs.add(channelInfo);
                }
                // This check runs after the add, so tabs.size() - 1 is the feed channel's own
                // index. With channels [main, x, feed], tabs becomes [main, feed] and feedIndex 1.
                // If several channels have id feed, the last one is moved.
                if ("feed".equals(type)) {
                    feedIndex = tabs.size() - 1;
                }
            }

            // the feed tab goes first
            if (feedIndex != -1) {
                // Removing and reinserting at 0 keeps the other tabs in their order: [main, feed]
                // becomes [feed, main].
                tabs.add(0, tabs.remove(feedIndex));
            }
        }
    }

    protected int getTabPadding() {
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps up to three pages on each side of the current one alive.
        getViewPager().setOffscreenPageLimit(3);

        // setRefreshLayout must run before this point; a layout set later gets no listeners.
        if (refreshLayout != null) {
            bindListeners();
        }
    }

    @Override
    protected ArrayList<TabItem> createTabs() {
        ArrayList<TabItem> tabItems = new ArrayList<>();

        if (!EmptyUtils.isEmpty(tabs)) {
            for (int i = 0; i < tabs.size(); i++) {
                PageInfo.ChannelInfo channelInfo = tabs.get(i);
                TabItem tabItem = new TabItem(i, channelInfo.getName());
                tabItems.add(tabItem);
            }
        }

        return tabItems;
    }

    @Override
    protected BaseFragment createFragment(TabItem tab) {
        // tab.getId() is the index assigned in createTabs, so tabs must not change between the two
        // calls.
        PageInfo.ChannelInfo channelInfo = tabs.get(tab.getId());
        BaseRefreshListFragment fragment;
        // Custom-search channels get a keyword search page on the channel's container and no
        // refresh callback, unlike card detail pages.
        if (channelInfo.isCustomSearch()) {
            fragment = KeywordSearchFragment.newInstance(StatusLoader.ChannelType.THEME, channelInfo.getContainerid());
        } else {
            fragment = CardDetailFragment.newInstance(channelInfo);
            fragment.setRefreshListener(createRefreshCallback(fragment));
        }

        return fragment;
    }

    public void setRefreshLayout(PullToRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    /**
     * With the app bar fully open, pulls are checked against the current page's list again.
     */
    public void onAppBarExpanded() {
        BaseFragment fragment = getFragment(getCurrentPosition());
        if (refreshLayout != null) {
            // Pages that are not RecyclerListFragments clear the child, as onPageSelected does.
            refreshLayout.setScrollUpChild(fragment instanceof RecyclerListFragment ? ((RecyclerListFragment) fragment).getRecyclerView() : null);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_home_tab;
    }

    @Override
    public void onToolbarCreated(Toolbar toolbar) {
        if (getCurrentFragment() != null) {
            getCurrentFragment().onToolbarCreated(toolbar);
        }
    }

    private void bindListeners() {
        getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                BaseFragment fragment = getFragment(position);
                if (fragment instanceof RecyclerListFragment) {
                    // Points the outer layout at the newly selected page's list; pages without one
                    // clear it.
                    refreshLayout.setScrollUpChild(((RecyclerListFragment) fragment).getRecyclerView());
                } else {
                    refreshLayout.setScrollUpChild(null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Child scroll-up is enabled only while the user drags the pager, and it turns off
                // once the pager settles or goes idle.
                refreshLayout.setChildScrollUpEnable(state == ViewPager.SCROLL_STATE_DRAGGING);
            }
        });

        refreshLayout.setOnRefreshListener(new PullRefreshListeners.RefreshListener() {
            @Override
            public void onRefresh() {
                BaseFragment fragment = getFragment(getCurrentPosition());

                // Pages that cannot refresh stop the spinner at once, so it does not stay on.
                if (fragment != null && fragment instanceof PullRefreshListFragment) {
                    ((PullRefreshListFragment) fragment).onRefresh();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Links a card page's refresh events to the outer layout. onRefresh turns off the page's own
     * pull layout if it has one with that id. onLoadMode(true) starts a refresh through the first
     * of these that applies: the page as RefreshListener, its own layout's listener, or the outer
     * layout's listener. onLoadMode(false) stops the outer spinner.
     */
    public BaseRefreshListFragment.RefreshListener createRefreshCallback(final BaseFragment fragment) {
        return new BaseRefreshListFragment.RefreshListener() {
            @Override
            public void onRefresh() {
                PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) fragment.findViewInContent(R.id.prl_refresh_listener);
                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.setRefreshEnable(false);
                }
            }

            @Override
            public void onLoadMode(boolean isLoading) {
                if (isLoading) {
                    if (fragment instanceof PullRefreshListeners.RefreshListener) {
                        ((PullRefreshListeners.RefreshListener) fragment).onRefresh();
                    } else if (fragment instanceof PullRefreshListFragment) {
                        ((PullRefreshListFragment) fragment).getRefreshLayout().getOnRefreshListener().onRefresh();
                    } else {
                        // This is the listener bindListeners installs. It refreshes the current
                        // page or, if that page cannot refresh, stops the spinner.
                        refreshLayout.getOnRefreshListener().onRefresh();
                    }
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        };
    }
}
