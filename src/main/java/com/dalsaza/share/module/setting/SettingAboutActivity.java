/*
 * Shows the about screen by putting an AboutFragment into the fragment container of a shared child
 * layout, and adds it only once.
 */
package com.dalsaza.share.module.setting;

import android.os.Bundle;

import com.dalsaza.share.R;

import unnamed.BaseActivity;
import unnamed.AboutFragment;

public class SettingAboutActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment();
    }

    protected void showFragment() {
        // After a recreation the fragment manager brings back the earlier fragment, so a new one
        // is added only when none is found; this avoids stacking a duplicate.
        AboutFragment fragment = (AboutFragment) getFragmentManager().findFragmentById(R.id.fragment);
        if (fragment == null){
            fragment = new AboutFragment();
            getFragmentManager().beginTransaction().add(R.id.fragment, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_fragment_child;
    }
}
