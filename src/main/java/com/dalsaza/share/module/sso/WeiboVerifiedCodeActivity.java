/*
 * Bare activity that adds nothing in onCreate and returns false from the view tracking, activity
 * event and wrapper layout switches of BaseActivity.
 */
package com.dalsaza.share.module.sso;

import android.os.Bundle;

import unnamed.BaseActivity;

public class WeiboVerifiedCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isViewTrackingEnabled() {
        return false;
    }

    @Override
    public boolean isActivityEventEnabled() {
        return false;
    }

    @Override
    protected boolean useWrapperLayout() {
        return false;
    }
}
