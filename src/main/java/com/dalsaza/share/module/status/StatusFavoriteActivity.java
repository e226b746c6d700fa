/*
 * Shows the favorites list by placing the fragment returned by FavoritesFragment.getExtras into
 * the container of the shared single-fragment layout.
 */
package com.dalsaza.share.module.status;

import android.os.Bundle;

import com.dalsaza.share.R;

import unnamed.BaseActivity;
import unnamed.FavoritesFragment;

public class StatusFavoriteActivity extends BaseActivity {

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_fragment_base;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is replaced on every onCreate call, including recreation.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, FavoritesFragment.getExtras()).commit();
    }
}
