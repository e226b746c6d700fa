/*
 * Opens a keyword search for one topic. The topic comes from the "statusTopic" extra or, failing
 * that, is parsed from the intent's data URI. If neither yields a topic, the activity closes
 * itself; otherwise the resolved topic drives both the toolbar title and the search fragment.
 */
package com.dalsaza.share.module.status;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dalsaza.share.R;

import unnamed.BaseActivity;
import unnamed.KeywordSearchFragment;
import unnamed.StatusLoader;
import unnamed.ResourceUtils;

public class StatusTopicActivity extends BaseActivity {

    private String topic;

    /**
     * Builds the launching intent; the extra key must match the one read in onHandleIntent.
     */
    public static Intent newIntent(Context context, String topic){
        Intent intent = new Intent(context, StatusTopicActivity.class);
        intent.putExtra("statusTopic", topic);
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        topic = intent.getStringExtra("statusTopic");

        if(topic == null){
            Uri uri = intent.getData();

            if(uri != null && uri.toString() != null){
                String keyword = uri.toString();

                // the topic is the text between the first and the last '#'
                int indexFirst = keyword.indexOf("#");
                int indexLast = keyword.lastIndexOf("#");
                // For "a#cats#" the indices are 1 and 6, so the topic is "cats". A URI with a
                // single '#' gives equal indices and leaves the topic null.
                if(indexFirst != -1 && indexLast > indexFirst){
                    topic = keyword.substring(indexFirst + 1, indexLast);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The topic is null when neither the extra nor the URI supplied one, so there is nothing
        // to show.
        if(topic == null){
            finish();
            return;
        }

        showTopicFragment();
    }

    private void showTopicFragment(){
        // The title and the THEME-channel search both use the same resolved topic.
        setToolbarTitle(ResourceUtils.formatString(R.string.home_keyword_format, topic));
        getSupportFragmentManager().beginTransaction().replace(R.id.container, KeywordSearchFragment.newInstance(StatusLoader.ChannelType.THEME, topic)).commit();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_fragment_base;
    }
}
