/*
 * Shows friend feeds in three tabs, backed by a ViewPager and FriendPagerAdapter with a TabLayout
 * kept in step. The current tab index is saved to AppPrefs in onDestroy and read back in
 * initViews, so the screen reopens on the last tab. Reselecting the current tab refreshes that
 * page's fragment. The search menu item opens UserSearchActivity with the default transition
 * disabled.
 */
package com.dalsaza.share.module.profile.myfriend;

import android.os.Bundle;
import android.view.MenuItem;

import com.dalsaza.share.R;
import com.dalsaza.share.module.profile.UserSearchActivity;

import unnamed.AppPrefs;
import unnamed.BaseActivity;
import unnamed.BaseFragment;
import unnamed.BaseFragmentPagerAdapter;
import unnamed.ProfileFeedFragment;
import unnamed.PullRefreshListFragment;
import unnamed.RecentFeedFragment;
import unnamed.ResourceUtils;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

public class MyFriendActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FriendPagerAdapter pagerAdapter;

    @Override
    protected CharSequence getTitleText() {
        return ResourceUtils.getString(R.string.title_my_friend);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // viewPager is null if initViews never ran, so nothing is saved in that case.
        if (viewPager != null) {
            AppPrefs.putInt("MyFriendSelectItem", viewPager.getCurrentItem());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            // The default transition is turned off because UserSearchActivity runs its own show
            // animation and opens with none.
            disableTransition();
            openActivity(UserSearchActivity.class);
        }

        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        initToolbar();
        // Zero elevation removes the toolbar's shadow above the tab strip.
        getToolBar().setElevation(0);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter = new FriendPagerAdapter(getSupportFragmentManager()));
        // With three pages, a limit of 2 keeps every page alive once created, whichever tab is
        // current.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);

        // A stored index outside 0–2 is clamped by ViewPager to the nearest valid page.
        int selectedItem = AppPrefs.getInt("MyFriendSelectItem", 0);
        viewPager.setCurrentItem(selectedItem);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                refreshFragment(tab.getPosition());
            }
        });
    }

    private void refreshFragment(int position) {
        // The cast requires every page fragment to be a PullRefreshListFragment. getFragment may
        // return null for a page not yet created, so that case is skipped. onToolbarCreated(null)
        // is used as the refresh trigger.
        PullRefreshListFragment fragment = (PullRefreshListFragment) pagerAdapter.getFragment(position);
        if (fragment != null) {
            fragment.onToolbarCreated(null);
        }
    }

    @Override
    protected int getMenuRes() {
        return R.menu.activity_my_friend;
    }

    @Override
    protected boolean isSwipeBackAllowed() {
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_my_friend;
    }

    static class FriendPagerAdapter extends BaseFragmentPagerAdapter {
        public FriendPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        /**
         * Page 0 gets ProfileFeedFragment(1) and page 1 a RecentFeedFragment. Any other position
         * falls to the else branch and gets ProfileFeedFragment(3).
         */
        public BaseFragment createFragment(int position) {
            if (position == 0) {
                return ProfileFeedFragment.newInstance(1);
            } else if (position == 1) {
                return new RecentFeedFragment();
            } else {
                return ProfileFeedFragment.newInstance(3);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        @Override
        public int getCount() {
            // The count must match the branches in createFragment and getPageTitle, which both
            // treat every position above 1 as the third page.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return ResourceUtils.getString(R.string.title_all);
            } else if (position == 1) {
                return ResourceUtils.getString(R.string.title_latest);
            } else {
                return ResourceUtils.getString(R.string.title_favorite);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
