/*
 * Shows a scrollable row of tabs over a ViewPager, with one page for each hot channel from a fixed
 * list. buildTabs makes the HotChannel list that TabPagerAdapter turns into pages, and the
 * TabLayout takes its tabs from the pager. Whenever a tab is selected, and again when the toolbar
 * is ready, the page fragment at that position has onToolbarCreated(null) called on it.
 */
package com.dalsaza.share.module.hotstatus;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.dalsaza.share.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.HotChannel;
import android.support.design.widget.TabLayout;
import unnamed.PullRefreshListFragment;
import unnamed.TabPagerAdapter;
import android.support.v4.view.ViewPager;

public class HotStatusActivity extends BaseActivity {

    private TabLayout viewPagerTabs;
    private ViewPager tabLayout;
    private TabPagerAdapter pagerAdapter;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_hot_status;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void onToolbarReady(Toolbar toolbar) {
        super.onToolbarReady(toolbar);
        onTabSelected(tabLayout.getCurrentItem());
    }

    @Override
    protected boolean useWrapperLayout() {
        return false;
    }

    private void initViews() {
        initToolbar();

        // Zero elevation removes the toolbar's shadow above the tab row.
        getToolBar().setElevation(0);

        viewPagerTabs = findViewById(R.id.loadingIndicator_tabs);
        // Mode 0 is TabLayout.MODE_SCROLLABLE, so the twelve tabs scroll sideways instead of being
        // squeezed to fit.
        viewPagerTabs.setTabMode(0);
        tabLayout = findViewById(R.id.viewPager);

        tabLayout.setAdapter(pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), buildTabs()));
        // Keeps up to three pages on each side of the current one alive instead of destroying
        // them.
        tabLayout.setOffscreenPageLimit(3);
        viewPagerTabs.setupWithViewPager(tabLayout);
        viewPagerTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                HotStatusActivity.this.onTabSelected(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * When the adapter has no fragment for the position, nothing is called.
     */
    private void onTabSelected(int position) {
        PullRefreshListFragment fragment = (PullRefreshListFragment) pagerAdapter.getFragment(position);
        if (fragment != null) {
            fragment.onToolbarCreated(null);
        }
    }

    /**
     * List order is tab order. The first and third entries use fixed keys, and the others pass a
     * numeric id through buildTabUrl.
     */
    private List<HotChannel> buildTabs() {
        List<HotChannel> tabs = new ArrayList<>();

        tabs.add(createTab("102803_ctg1_8999_-_ctg1_8999_home", "日榜"));
        tabs.add(createTab(buildTabUrl("9999"), "小时榜"));
        tabs.add(createTab("231159", "视频"));
        tabs.add(createTab(buildTabUrl("4388"), "搞笑"));
        tabs.add(createTab(buildTabUrl("1099"), "娱乐"));
        tabs.add(createTab(buildTabUrl("1388"), "体育"));
        tabs.add(createTab(buildTabUrl("3288"), "电影"));
        tabs.add(createTab(buildTabUrl("5288"), "音乐"));
        tabs.add(createTab(buildTabUrl("2088"), "科技"));
        tabs.add(createTab(buildTabUrl("2788"), "萌宠"));
        tabs.add(createTab(buildTabUrl("2688"), "美食"));
        tabs.add(createTab(buildTabUrl("5088"), "数码"));

        return tabs;
    }

    /**
     * Puts the same id in both slots, so "9999" becomes "102803_ctg1_9999_-_ctg1_9999".
     */
    private String buildTabUrl(String statusId) {
        return String.format("102803_ctg1_%1$s_-_ctg1_%2$s", statusId, statusId);
    }

    private HotChannel createTab(String url, String posTitle) {
        return new HotChannel(url, posTitle);
    }

}
