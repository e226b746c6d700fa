/*
 * Shares images and web pages through the Tencent SDK. The constructor keeps the application
 * context for toasts and cache files, a weak reference to the caller's Activity for launching the
 * share, a listener that only logs the outcome, and a Tencent instance. share picks a method by
 * content type. The image and web page methods fill a Bundle, optionally scale the bitmap to a
 * 150×150 thumbnail saved in the cache directory, and pass the Bundle to sendToQq, which needs the
 * Activity to still be alive.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.dalsaza.share.R;

import java.lang.ref.WeakReference;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QqShareHandler implements ShareHandler {

    private Context context;
    IUiListener listener;

    public QqShareHandler(Context context) {
        this.context = context.getApplicationContext();
        // The cast means the constructor must receive an Activity, not a plain Context, or it
        // throws ClassCastException. Holding the Activity weakly lets it be collected; sendToQq
        // checks for that.
        this.activityRef = new WeakReference<>(((Activity) context));
        // The callbacks only log, so no share result reaches the caller of share.
        listener = new IUiListener() {

            @Override
            public void onCancel() {
                Logger.logInfo("onCancel()");
            }

            @Override
            public void onComplete(Object arg0) {
                Logger.logInfo("onComplete()");
            }

            @Override
            public void onError(UiError error) {
                Logger.logInfo("onError()");
            }
        };
        tencentApi =
                Tencent.createInstance("YOUR_QQ_APP_ID", this.context);
    }

    private WeakReference<Activity> activityRef;
    public Tencent tencentApi;

    @Override
    public void share(ShareParams3 params) {
        switch (params.getContentType()) {
            // Content type 1 (text) is not sent, 2 is an image and 3 is a web page; any other type
            // does nothing.
            case 1:
                shareTextUnsupported(params.getText());
                break;
            case 2:
                shareImage(params.getText(), params.getBitmap());
                break;
            case 3:
                shareWebpage(params.getTitle(), params.getText(), params.getBitmap(), params.getUrl());
                break;
            default:
                break;
        }
    }

    public void shareTextUnsupported(String text) {
        // Only shows a short toast; nothing is handed to the SDK.
        Toast.makeText(context, "暂不支持纯文字分享", Toast.LENGTH_SHORT).show();
    }

    public void shareImage(String text, Bitmap image) {
        Bundle params = new Bundle();
        params.putString("summary", text);
        if (image != null) {
            // Scaling to a fixed 150×150 ignores the aspect ratio. If the cache file can't be
            // written, the share goes on without an image path.
            Bitmap bmt = Bitmap.createScaledBitmap(image, 150, 150, true);
            String imagePath = ThumbnailHelper.saveBitmapToCache(context, bmt);
            if (imagePath != null) {
                params.putString("imageLocalUrl", imagePath);
            }
        }
        sendToQq(params);
    }

    public void shareWebpage(String title, String text, Bitmap image, String url) {
        Bundle params = new Bundle();
        // Only the web page bundle carries req_type and appName; the image bundle has just a
        // summary and an optional image path.
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("targetUrl", url);
        params.putString("summary", text);
        if (image != null) {
            Bitmap bmt = Bitmap.createScaledBitmap(image, 150, 150, true);
            String imagePath = ThumbnailHelper.saveBitmapToCache(context, bmt);
            if (imagePath != null) {
                params.putString("imageLocalUrl", imagePath);
            }
        }
        params.putString("appName", ResourceUtils.getString(R.string.app_name));
        sendToQq(params);
    }

    private void sendToQq(Bundle params) {
        Activity activity = activityRef.get();
        // Either the Activity has been collected or the SDK instance is missing, so a toast is
        // shown instead of sharing.
        if (activity == null || tencentApi == null) {
            Toast.makeText(context, "出现异常，请重试", Toast.LENGTH_SHORT).show();
        } else {
            tencentApi.shareToQQ(activity, params, listener);
        }
    }

    /**
     * Both isJumpActivity and isQfavActivity compare a component class name with a fixed name;
     * null gives false.
     */
    public static boolean isJumpActivity(String name) {
        return "com.tencent.mobileqq.activity.JumpActivity".equals(name);
    }

    public static boolean isQfavActivity(String name) {
        return "cooperation.qqfav.widget.QfavJumpActivity".equals(name);
    }
}
