/*
 * Shares text, images, web pages and emoji to WeChat through its open SDK. The constructor
 * registers the app with an IWXAPI and records whether the installed app reports an API level at
 * or above a fixed threshold. share first sets the shareScene field from the share type, then
 * builds a WXMediaMessage for the content type. Every builder ends in sendMessage, which reads
 * that field, so the scene must be set before the message is sent. Oversized images and emoji are
 * rejected up front with a toast, and thumbnails come from ThumbnailHelper.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class WeChatShareHandler implements ShareHandler {
    private Context context;
    private IWXAPI api = null;
    private boolean supportsTimeline = false;
    /**
     * Written by share on each call and read by sendMessage, so it always holds the scene of the
     * latest share call.
     */
    private int shareScene;

    public WeChatShareHandler(Context context) {
        this.context = context.getApplicationContext();
        api = WXAPIFactory.createWXAPI(this.context, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        int CC = api.getWXAppSupportAPI();
        supportsTimeline = CC >= 0x21020001;
    }

    @Override
    public void share(ShareParams3 params) {
        switch (params.getShareType()) {
            // Share type 12 goes to the timeline, 13 to favorites, and any other value to a chat
            // session.
            case 12:
                shareScene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case 13:
                shareScene = SendMessageToWX.Req.WXSceneFavorite;
                break;
            default:
                shareScene = SendMessageToWX.Req.WXSceneSession;
                break;
        }
        switch (params.getContentType()) {
            // Content type 1 is text, 2 an image, 3 a web page and 4 an emoji; any other value
            // sets the scene but sends nothing.
            case 1:
                shareText(params.getText());
                break;
            case 2:
                // The URL is used only for the file size check; the image itself is sent as the
                // bitmap.
                shareImage(params.getUrl(), params.getBitmap());
                break;
            case 3:
                shareWebpage(params.getTitle(),
                        params.getText(), params.getBitmap(), params.getUrl());
                break;
            case 4:
                shareEmoji(params.getUrl(), params.getBitmap());
                break;
            default:
                break;
        }
    }

    private void shareText(String text) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The text doubles as the message description.
        msg.description = text;
        sendMessage(msg, "text");
    }

    private void shareImage(String url, Bitmap image) {
        // An oversized file ends the share after the check has shown its own toast.
        if (isImageTooLarge(url)) {
            return;
        }
        WXImageObject imgObj = new WXImageObject(image);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.thumbData = ThumbnailHelper.compressThumbnail(image);
        sendMessage(msg, "img");
    }

    private void shareWebpage(String title, String desc, Bitmap image, String url) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        // Without a bitmap, the web page is sent with no thumbnail.
        if (image != null) {
            msg.thumbData = ThumbnailHelper.compressThumbnail(image);
        }
        sendMessage(msg, "webpage");
    }

    private void shareEmoji(String path, Bitmap image) {
        // Each check shows its own toast before returning true, so a rejected emoji never reaches
        // the toast below.
        if (isImageTooLarge(path) || isEmojiTooLarge(path)) {
            return;
        }
        // A warning toast is shown for every emoji share that passes the size checks.
        ToastUtils.show("如果属于非表情类图片发送微信可能会分享失败");
        WXEmojiObject emoji = new WXEmojiObject();
        emoji.emojiPath = path;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = emoji;
        if (image == null) {
            // Falls back to decoding the file with 150×150 bounds when no bitmap was passed.
            image = BitmapUtils.decodeFile(path, 150, 150).getBitmap();
        }
        if (image != null) {
            msg.thumbData = ThumbnailHelper.compressThumbnail(image);
        }
        sendMessage(msg, "emoji");
    }

    private void sendMessage(WXMediaMessage msg, String type) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the type tag followed by System.currentTimeMillis(); a null type
        // gives the bare number.
        req.transaction = buildTransactionId(type);
        req.message = msg;
        req.scene = shareScene;
        // Logs the boolean returned by sendReq; the outcome is not returned to the caller.
        Logger.logInfo("share result : %s", api.sendReq(req));
    }

    private String buildTransactionId(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    private static boolean isImageTooLarge(String url) {
        if (url == null) return false;
        try {
            File file = new File(url);
            // The limit is 10 × 1024 × 1024 = 10,485,760 bytes. A missing file has length 0 and
            // passes, and any exception counts as within the limit.
            if (file.length() > 10 * 1024 * 1024L) {
                ToastUtils.show("图片大小超出限制，可以先保存图片手动到微信分享");
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    private static boolean isEmojiTooLarge(String url) {
        if (url == null) return false;
        try {
            BitmapFactory.Options options = BitmapUtils.decodeBounds(url);
            // Estimates the decoded size as width × height × 4 bytes against 10 MB; for example,
            // 2000×2000 gives 16,000,000 and is rejected. Any exception during the check counts as
            // within the limit.
            if (options.outWidth * options.outHeight * 4 > 10 * 1024 * 1024) {
                ToastUtils.show("图片表情尺寸超出限制，可以先保存图片手动到微信分享");
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * The isShareImgUi, isShareTimelineUi and isAddFavoriteUi checks compare a component class
     * name with a fixed UI class name; null gives false.
     */
    public static boolean isShareImgUi(String name) {
        return "com.tencent.mm.ui.tools.ShareImgUI".equals(name);
    }

    public static boolean isShareTimelineUi(String name) {
        return "com.tencent.mm.ui.tools.ShareToTimeLineUI".equals(name);
    }

    public static boolean isAddFavoriteUi(String name) {
        return "com.tencent.mm.ui.tools.AddFavoriteUI".equals(name);
    }

    public static boolean isWeChatActivity(String name) {
        // Compares the name with the package name from getWeChatPackage, not with an activity
        // class.
        return getWeChatPackage().equals(name);
    }

    public static String getWeChatPackage() {
        return "com" + "." + "tencent" + "." + "mm";
    }
}
