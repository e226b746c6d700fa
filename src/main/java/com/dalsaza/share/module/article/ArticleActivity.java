/*
 * Shows the status detail fragment for an object id taken from intent extras or, failing that,
 * from the intent's data URI, and finishes at once when neither yields an id.
 */
package com.dalsaza.share.module.article;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dalsaza.share.R;

import android.support.v4.app.Fragment;
import unnamed.Logger;
import unnamed.SingleFragmentActivity;
import unnamed.StatusDetailFragment;
import unnamed.ThemeManager;
import unnamed.ThemeUtils;

public class ArticleActivity extends SingleFragmentActivity {

    public static Intent createIntent(Context context, String object_id) {
        return createIntent(context, object_id, null);
    }

    /**
     * The status id extra is written only when given, so onHandleIntent reads null when it is
     * absent.
     */
    public static Intent createIntent(Context context, String object_id, String predefined_status_id) {
        Intent intent = new Intent(context, ArticleActivity.class);
        intent.putExtra("objectId", object_id);
        if (predefined_status_id != null) {
            intent.putExtra("statusId", predefined_status_id);
        }
        return intent;
    }

    private String objectId;
    private String statusId;

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);

        objectId = intent.getStringExtra("objectId");
        statusId = intent.getStringExtra("statusId");
        // Extras take precedence; the URI is parsed only when no objectId extra was passed.
        if (objectId == null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String string_id = null;
                // A sinaweibo-scheme URI gives object_id; a path starting with /p/2309404 gives
                // its last segment; any other URI gives the id query parameter, which may be null.
                if ("sinaweibo".equals(uri.getScheme())) {
                    string_id = uri.getQueryParameter("object_id");
                } else {
                    String path = uri.getPath();
                    if (path != null && path.startsWith("/p/2309404")) {
                        string_id = uri.getLastPathSegment();
                    } else {
                        string_id = uri.getQueryParameter("id");
                    }
                }
                objectId = string_id;
                Logger.logInfo("resolve StatusId : %s", objectId);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setThemeBackground(getContentView(), ThemeManager.getInstance().getTabIndicatorColor());
    }

    @Override
    protected void ensureFragmentAdded() {
        // Without a resolved id no fragment is created and the activity closes instead.
        if (objectId != null) {
            super.ensureFragmentAdded();
        } else
            finish();
    }

    @Override
    protected Fragment createFragment() {
        // statusId may be null when the intent came from a URI or the two-argument factory.
        return StatusDetailFragment.newInstance(objectId, statusId);
    }

    @Override
    protected boolean isViewTrackingEnabled() {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_fragment;
    }
}
