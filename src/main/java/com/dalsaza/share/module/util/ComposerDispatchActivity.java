package com.dalsaza.share.module.util;

import android.content.Intent;
import android.os.Bundle;

import unnamed.BaseActivity;

/**
 * Both overrides only delegate to BaseActivity, so this activity adds no behaviour of its own.
 */
public class ComposerDispatchActivity extends BaseActivity {

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
