package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.io.Serializable;

/**
 * Sharing out of the app: opens the share sheet for a content, and sends what was picked there, through QQ or WeChat
 * when one of them is the target, else through the picked app's intent. The last target used is remembered.
 */
public class ShareHistory {
    private static final String KEY_LAST_SHARE_TYPE = "last_share_type";

    /**
     * A page to share: its title and link.
     */
    public static class Entry implements Serializable {
        private final String title;
        private final String url;

        public Entry(String title, String url) {
            this.title = title;
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

    public static void share(Activity activity, Object content, Bitmap bitmap) {
        if (content instanceof ShareParams3) {
            ShareParams3 params = (ShareParams3) content;
            if (bitmap != null) {
                params.setBitmap(bitmap);
            }
            send(activity, params, null);
            return;
        }
        if (content instanceof RssItem) {
            content = new Entry(((RssItem) content).getTitle(), ((RssItem) content).getLink());
        }
        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
            ShareTargetFragment.newInstance(content, bitmap)
                    .show(((FragmentActivity) activity).getSupportFragmentManager(), "share");
        }
    }

    public static void share(Activity activity, Entry entry) {
        share(activity, entry, null);
    }

    /**
     * Shares a local file, such as a saved image.
     */
    public static void shareFile(Context context, String path) {
        if (context instanceof Activity && path != null) {
            share((Activity) context, path, null);
        }
    }

    /**
     * The view as drawn on screen, or null when it has no size yet.
     */
    public static Bitmap captureBitmap(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The picture shared with a status: its card as shown.
     */
    public static Bitmap buildShareContent(Status status, RecyclerView.ViewHolder holder, boolean withRetweet) {
        return holder == null ? null : captureBitmap(holder.itemView);
    }

    /**
     * Copying, mentioning and sending to a user need a text or a link, which an image share has not.
     */
    public static boolean isAvailable(ShareParams3 params) {
        return params != null && params.getContentType() != 2 && params.getContentType() != 4;
    }

    public static void record(ShareParams3 params) {
        AppPrefs.putInt(KEY_LAST_SHARE_TYPE, params.getShareType());
    }

    public static int getLastShareType() {
        return AppPrefs.getInt(KEY_LAST_SHARE_TYPE, 0);
    }

    /**
     * Sends the share to the target picked in the share sheet; {@code intent} opens the picked app.
     */
    public static void save(Activity activity, ShareParams3 params, Intent intent) {
        record(params);
        send(activity, params, intent);
    }

    private static void send(Activity activity, ShareParams3 params, Intent intent) {
        switch (params.getShareType()) {
            case 3:
                new QqShareHandler(activity).share(params);
                return;
            case 11:
            case 12:
            case 13:
                new WeChatShareHandler(activity).share(params);
                return;
            default:
                break;
        }
        if (intent == null) {
            intent = new Intent(Intent.ACTION_SEND);
        }
        if (params.getContentType() == 2 || params.getContentType() == 4) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, getFileUri(activity, new File(params.getUrl())));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, params.getTextContent());
        }
        IntentUtils.startActivitySafely(activity, intent);
    }

    private static Uri getFileUri(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, FileUtils.getAuthority(), file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }
}
