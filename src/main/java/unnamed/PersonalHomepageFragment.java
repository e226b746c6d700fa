/*
 * Shows the profile screen for one user with three tabs: info (id 0), statuses (id 1, shown first)
 * and gallery (id 2). An outer pull-to-refresh layout must be passed in through setRefreshLayout
 * before the view is created. Page changes then tell that layout which child's scroll decides
 * whether a pull can start. A pull goes to the visible tab or, on the info tab, to the hosting
 * activity's user reload. Each tab's own refresh layout is switched off by the listener from
 * createRefreshListener, and setKeyword must be called before the statuses tab is built.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dalsaza.share.R;
import com.dalsaza.share.module.profile.PersonalHomepageActivity;
import com.dalsaza.share.ui.widget.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import android.support.v4.view.ViewPager;

public class PersonalHomepageFragment extends TabFragment {

    public static PersonalHomepageFragment newInstance(User user) {
        PersonalHomepageFragment fragment = new PersonalHomepageFragment();
        Bundle args = new Bundle();
        // The key is the one onInitData reads back.
        args.putSerializable("wbUserInfo", user);
        fragment.setArguments(args);
        return fragment;
    }

    HomepageInfoFragment tabOne;
    StatusAlbumFragment tabTwo;
    StatusGalleryFragment tabThree;
    User userInfo;
    String keyword;

    PullToRefreshLayout refreshLayout;

    @Override
    protected void onInitData(Bundle args) {
        userInfo = (User) args.getSerializable("wbUserInfo");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With three tabs this keeps all pages alive, so tabOne to tabThree keep pointing at live
        // fragments.
        getViewPager().setOffscreenPageLimit(3);

        // Listeners are set only when a refresh layout was given before this point.
        if (refreshLayout != null) {
            setupListeners();
        }
    }


    @Override
    protected ArrayList<TabItem> createTabs() {
        ArrayList<TabItem> items = new ArrayList<>();
        // Ids 0 to 2 are matched in createFragment and by page position in the listeners.
        TabItem tabItem1 = new TabItem(0, ResourceUtils.getString(R.string.personal_homepage_tab_homepage));
        // The statuses tab title includes the user's status count, formatted by
        // NumberUtils.formatCount.
        TabItem tabItem2 = new TabItem(1, ResourceUtils.formatString(R.string.personal_homepage_tab_statuses, new Object[]{NumberUtils.formatCount(userInfo.getStatusesCount())}));
        TabItem tabItem3 = new TabItem(2, ResourceUtils.getString(R.string.personal_homepage_tab_gallery));
        items.add(tabItem1);
        items.add(tabItem2);
        items.add(tabItem3);
        return items;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected BaseFragment createFragment(TabItem tab) {
        switch (tab.getId()) {
            case 0 :
                tabOne = HomepageInfoFragment.newInstance(userInfo);
                return this.tabOne;

            case 1:
                tabTwo = StatusAlbumFragment.newInstance(userInfo.getId());
                // The keyword is read when the tab is created; a later setKeyword does not reach
                // this tab.
                tabTwo.setSource(keyword);
                tabTwo.setRefreshListener(createRefreshListener(tabTwo));
                return this.tabTwo;

            case 2:
            // Any unknown id also yields the gallery tab.
            default :
                tabThree = StatusGalleryFragment.newInstance(userInfo.getId());
                tabThree.setRefreshHelper(createRefreshListener(tabThree));
                return this.tabThree;
        }
    }

    @Override
    protected int getOffscreenPageLimit() {
        return 3;
    }

    public void setRefreshLayout(PullToRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    /**
     * Only tabs that have already been created get the new info.
     */
    public void updateUserInfo(User userInfo) {
        if (tabOne != null) {
            tabOne.setUserInfo(userInfo);
        }
        if (tabTwo != null) {
            tabTwo.collectPaidItems(userInfo);
        }
    }

    @Override
    public void onToolbarCreated(Toolbar toolbar) {
        if (getBaseActivity() != null) {
            getBaseActivity().onToolbarReady(toolbar);
        }
    }

    private void setupListeners() {
        getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The visible tab's list, or the info tab's content view, becomes the child
                // checked for scrolling up.
                if (position == 1 && tabTwo != null) {
                    refreshLayout.setScrollUpChild(tabTwo.getRecyclerView());
                } else if (position == 2 && tabThree != null) {
                    refreshLayout.setScrollUpChild(tabThree.getRecyclerView());
                } else {
                    if(position == 0 && tabOne != null){
                        refreshLayout.setScrollUpChild(tabOne.contentView);
                    }
                }

                // Re-aligns the app bar after a page change when the host is
                // PersonalHomepageActivity.
                if ((PersonalHomepageFragment.this.getActivity() != null) && (PersonalHomepageFragment.this.getActivity() instanceof PersonalHomepageActivity)) {
                    ((PersonalHomepageActivity)PersonalHomepageFragment.this.getActivity()).restoreAppBarOffset();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 1 is ViewPager.SCROLL_STATE_DRAGGING, so the child scroll check is turned back
                // on once a drag starts.
                if (state == 1) {
                    refreshLayout.setChildScrollUpEnable(true);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new PullRefreshListeners.RefreshListener() {
            @Override
            public void onRefresh() {
                // Each branch starts a reload or, when it can't, stops the spinner.
                switch (getCurrentPosition()) {
                    case 0 :
                        if ((PersonalHomepageFragment.this.getActivity() != null) && (PersonalHomepageFragment.this.getActivity() instanceof PersonalHomepageActivity)) {
                            ((PersonalHomepageActivity)PersonalHomepageFragment.this.getActivity()).loadUserData();
                        } else {
                            refreshLayout.setRefreshing(false);
                        }
                        break;
                    case 1 :
                        if (tabTwo != null) {
                            tabTwo.getRefreshLayout().getOnRefreshListener().onRefresh();
                        } else {
                            refreshLayout.setRefreshing(false);
                        }
                        break;
                    case 2 :
                        if (tabThree != null) {
                            tabThree.onRefresh();
                        } else {
                            refreshLayout.setRefreshing(false);
                        }
                        break;
                    default:
                        refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    public BaseRefreshListFragment.RefreshListener createRefreshListener(final BaseFragment fragment) {
        return new BaseRefreshListFragment.RefreshListener() {

            @Override
            public void onRefresh() {
                // Disables the tab's own pull-to-refresh, found by id, so only the outer layout
                // reacts to a pull.
                PullToRefreshLayout refreshLayout = (PullToRefreshLayout)fragment.findViewInContent(R.id.swipe_refresh_layout);
                if (refreshLayout != null) {
                    refreshLayout.setRefreshEnable(false);
                }
            }

            @Override
            public void onLoadMode(boolean show) {
                // When true, a load starts on the tab through its own RefreshListener, through a
                // StatusGroupFragment's refresh layout, or otherwise through the outer layout's
                // listener. When false, the outer spinner stops.
                if (show) {
                    if (fragment instanceof PullRefreshListeners.RefreshListener) {
                        ((PullRefreshListeners.RefreshListener) fragment).onRefresh();
                    } else if (fragment instanceof StatusGroupFragment) {
                        ((StatusGroupFragment) fragment).getRefreshLayout().getOnRefreshListener().onRefresh();
                    } else {
                        refreshLayout.getOnRefreshListener().onRefresh();
                    }
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        };
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_status_other_group;
    }

    @Override
    protected boolean shouldSetTabColors() {
        return false;
    }

    @Override
    protected int getDefaultPosition() {
        // Opens on the statuses tab.
        return 1;
    }
}
