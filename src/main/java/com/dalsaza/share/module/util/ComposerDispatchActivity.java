/*
 * Turns an incoming share intent into a StatusDraft, hands it to StatusPublishActivity, then
 * closes itself. onCreate calls createDraft, which merges subject and text into one string and
 * gathers stream URIs from either the single or the multiple form of EXTRA_STREAM. Each URI goes
 * through copyToCache, and any URI that yields no path is dropped. When neither text nor a usable
 * picture remains, no compose screen is started and the activity just finishes.
 */
package com.dalsaza.share.module.util;

import android.content.Intent;
import android.os.Bundle;

import unnamed.BaseActivity;
import android.net.Uri;
import com.dalsaza.share.module.publish.StatusPublishActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import unnamed.EmptyUtils;
import unnamed.FileRef;
import unnamed.PublishDraftFactory;
import unnamed.StatusDraft;

/**
 * Takes a text or picture share from another app and opens the compose screen with it.
 */
public class ComposerDispatchActivity extends BaseActivity {

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusDraft draft = createDraft(getIntent());
        if (draft != null) {
            startActivity(StatusPublishActivity.createIntent(this, draft));
        }
        // Finishes whether or not a draft was built, so nothing of this activity stays on screen
        // after dispatch.
        finish();
    }

    /**
     * A draft of the shared text (subject first) and pictures; the pictures are copied into the cache, since the
     * sender's grant ends with this activity. Null when the intent shares nothing.
     */
    private StatusDraft createDraft(Intent intent) {
        String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
        String content = EmptyUtils.isEmpty(subject) ? "" : subject;
        if (!EmptyUtils.isEmpty(text)) {
            // Example: subject "Hi" and text "look" give "Hi look". A subject equal to the text,
            // or no subject at all, gives the text alone, so a sender that puts the same string in
            // both does not produce it twice.
            content = content.isEmpty() || content.equals(text.toString()) ? text.toString() : content + " " + text;
        }
        ArrayList<Uri> streams = new ArrayList<>();
        // ACTION_SEND_MULTIPLE carries a list of URIs; any other action is read as carrying at
        // most one.
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            ArrayList<Uri> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (list != null) {
                streams.addAll(list);
            }
        } else if (intent.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
            streams.add((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        ArrayList<FileRef> files = new ArrayList<>();
        for (Uri uri : streams) {
            String path = copyToCache(uri);
            if (path != null) {
                files.add(new FileRef(path));
            }
        }
        // Returning null here makes onCreate skip the compose screen.
        if (content.isEmpty() && files.isEmpty()) {
            return null;
        }
        StatusDraft draft = PublishDraftFactory.createDraft(content);
        if (!files.isEmpty()) {
            draft.setFileRefs(files);
        }
        return draft;
    }

    /**
     * Returns a readable path for a shared URI, or null if the URI can't be used. file URIs pass
     * through by path unless they resolve to the app's own data directory or a place under it.
     * Every other scheme is read through the ContentResolver and copied into the cache directory.
     */
    private String copyToCache(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            String path = uri.getPath();
            if (path == null) {
                return null;
            }
            try {
                // Canonical paths resolve ".." and symbolic links, so a path is compared by where
                // it really points. The separator suffix keeps a sibling directory whose name
                // merely starts with dataDir from matching.
                String canonical = new File(path).getCanonicalPath();
                String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
                if (canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator)) {
                    return null;
                }
                return path;
            } catch (IOException e) {
                return null;
            }
        }
        // The name joins the current millis and the URI hash. Math.abs of Integer.MIN_VALUE stays
        // negative, so the name may hold a minus sign. The .jpg suffix is fixed whatever the
        // content type.
        File file = new File(getCacheDir(), "share_" + System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            // openInputStream can return null when the provider has nothing to give; that share is
            // then dropped.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return file.getPath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
