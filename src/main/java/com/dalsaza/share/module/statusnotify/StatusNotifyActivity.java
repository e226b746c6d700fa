package com.dalsaza.share.module.statusnotify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.dalsaza.share.R;

import unnamed.BaseActivity;
import unnamed.NotifyPagerAdapter;
import unnamed.ResourceUtils;

/**
 * The notification pager (see NotifyPagerAdapter); the tab to open comes with the start intent.
 */
public class StatusNotifyActivity extends BaseActivity {

    public static Intent start(Context context, int tab) {
        Intent intent = new Intent(context, StatusNotifyActivity.class);
        intent.putExtra("tab", tab);
        return intent;
    }

    @Override
    protected CharSequence getTitleText() {
        return ResourceUtils.getString(R.string.status_notify_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new NotifyPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        if (savedInstanceState == null) {
            viewPager.setCurrentItem(getIntent().getIntExtra("tab", NotifyPagerAdapter.TAB_COMMENTS));
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_status_notify;
    }
}
