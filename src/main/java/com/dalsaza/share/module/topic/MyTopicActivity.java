/*
 * Shows the topics the user follows as two tabs backed by a ViewPager. Each page is a
 * TopicListFragment built with its own container id argument. initViews links the toolbar, the
 * TopicPagerAdapter, the TabLayout and a floating button themed from ThemeManager. The button
 * opens a web page chosen by the current page. Selecting a tab looks up that page's fragment in
 * the adapter and calls onToolbarCreated on it with a null toolbar.
 */
package com.dalsaza.share.module.topic;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.dalsaza.share.R;
import com.dalsaza.share.module.profile.UserSearchActivity;
import com.dalsaza.share.module.util.HttpDispatchActivity;
import com.dalsaza.share.ui.widget.fab.AnimatedFloatingActionButton;

import unnamed.BaseActivity;
import unnamed.BaseFragment;
import unnamed.BaseFragmentPagerAdapter;
import unnamed.ContainerListFragment;
import unnamed.DrawableTints;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.design.widget.TabLayout;
import unnamed.PullRefreshListFragment;
import unnamed.ResourceUtils;
import unnamed.ThemeManager;
import unnamed.TopicListFragment;
import android.support.v4.view.ViewPager;

public class MyTopicActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private AnimatedFloatingActionButton fab;
    private TopicPagerAdapter adapter;

    @Override
    protected CharSequence getTitleText() {
        return ResourceUtils.getString(R.string.attention_topic);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected int getMenuRes() {
        return R.menu.menu_my_topic;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search opens UserSearchActivity with transitions disabled. Every item, search included,
        // still reaches the superclass handler.
        if (item.getItemId() == R.id.menu_search) {
            disableTransition();
            openActivity(UserSearchActivity.class);
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        initToolbar();
        getToolBar().setElevation(0);

        tabLayout = (TabLayout) findViewById(R.id.collapsing_status_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        adapter = new TopicPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both page fragments attached when off screen
        // instead of destroying them.
        viewPager.setOffscreenPageLimit(2);
        // The tabs are built from the adapter, so their labels come from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);

        // This listener is added after setCurrentItem(0), so the initial selection never reaches
        // it. Reselecting the current tab is ignored; only moving to another tab calls
        // refreshPage.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                refreshPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        fab = (AnimatedFloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 0, the super-topic tab, opens the discovery address; any other page opens
                // the site root.
                HttpDispatchActivity.open(MyTopicActivity.this, viewPager.getCurrentItem() == 0 ? "https://huati.weibo.cn/discovery/super" : "https://huati.weibo.cn");
            }
        });

        fab.setBackgroundTintList(ColorStateList.valueOf(ThemeManager.getInstance().getFabColor()));
        fab.setImageDrawable(DrawableTints.getColorTintedDrawable(R.drawable.ic_search_24dp, ThemeManager.getInstance().getCardColor()));
    }

    /**
     * The adapter's fragment for the position is cast to PullRefreshListFragment. A null result is
     * skipped.
     */
    private void refreshPage(int position) {
        PullRefreshListFragment pullRefreshListFragment = (PullRefreshListFragment) adapter.getFragment(position);
        if (pullRefreshListFragment != null) {
            pullRefreshListFragment.onToolbarCreated((Toolbar) null);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_my_topic;
    }

    @Override
    protected boolean useWrapperLayout() {
        return false;
    }

    /**
     * A fixed two-page adapter: position 0 is super topics and every other position is normal
     * follows. Both the title and the container argument branch on position == 0.
     */
    static class TopicPagerAdapter extends BaseFragmentPagerAdapter {

        public TopicPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? ResourceUtils.getString(R.string.attention_super) : ResourceUtils.getString(R.string.attention_normal);
        }

        @Override
        public Fragment getItem(int position) {
            return createPageFragment(position);
        }

        /**
         * Each call creates a new TopicListFragment and passes the page's container id string
         * through ContainerListFragment.createArguments.
         */
        public BaseFragment createPageFragment(int position) {
            TopicListFragment topicListFragment = new TopicListFragment();
            topicListFragment.setArguments(ContainerListFragment.createArguments(position == 0 ? "100803_-_followsuper" : "100803_-_page_my_follow_normal"));
            return topicListFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * The item id equals the position, giving each of the two pages a stable id of 0 or 1.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
