/*
 * Searches statuses within one topic. start() launches it with the topic id as an extra,
 * onHandleIntent stores that id, and createFragment returns a TopicFragment built from it. After
 * the base onCreate, the toolbar wrapper is painted with the theme's primary color. The finish
 * animation is turned off.
 */
package com.dalsaza.share.module.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalsaza.share.R;

import unnamed.AbstractSearchActivity;
import android.support.v4.app.Fragment;
import unnamed.KeywordTabFragment;
import unnamed.ThemeManager;
import unnamed.TopicFragment;

public class TopicStatusSearchActivity extends AbstractSearchActivity {

    String topicId;

    @Override
    protected Fragment createFragment() {
        return initSearchView();
    }

    public static void start(Context context, String topicId) {
        Intent intent = new Intent(context, TopicStatusSearchActivity.class);
        intent.putExtra("topicId", topicId);
        context.startActivity(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        topicId = intent.getStringExtra("topicId");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.toolbar_wrapper).setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
    }

    /**
     * topicId is read at call time, so the fragment gets null unless onHandleIntent has already
     * run.
     */
    protected KeywordTabFragment initSearchView() {
        return TopicFragment.newInstance(topicId);
    }

    @Override
    protected boolean shouldAnimateFinish() {
        return false;
    }
}
