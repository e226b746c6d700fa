package unnamed;

import android.graphics.Bitmap;

import java.io.File;

/**
 * What is shared and where to. The content type is 1 text, 2 image (url is the local file), 3 web page, 4 emoji image;
 * the share type is the target: 3 QQ, 4 inside the app, 11 WeChat chat, 12 WeChat moments, 13 WeChat favorites.
 */
public class ShareParams3 {
    private int contentType;
    private int shareType;
    private String title;
    private String text;
    private String url;
    private Bitmap bitmap;

    /**
     * Fills the fields from a text or a local image path, a status, a page entry or a feed item. A content type set
     * before is kept.
     */
    public void setContent(Object content) {
        int type = 0;
        if (content instanceof String) {
            String value = (String) content;
            if (new File(value).isFile()) {
                type = 2;
                url = value;
            } else {
                type = 1;
                text = value;
            }
        } else if (content instanceof Status) {
            Status status = (Status) content;
            type = 3;
            title = status.getUserInfo() != null ? status.getUserInfo().getScreenName() : null;
            text = status.getDisplayContent();
            url = WeiboUrls.buildStatusShareUrl(status);
        } else if (content instanceof ShareHistory.Entry) {
            ShareHistory.Entry entry = (ShareHistory.Entry) content;
            type = 3;
            title = entry.getTitle();
            text = entry.getTitle();
            url = entry.getUrl();
        } else if (content instanceof RssItem) {
            RssItem item = (RssItem) content;
            type = 3;
            title = item.getTitle();
            text = item.getDescription();
            url = item.getLink();
        }
        if (contentType == 0) {
            contentType = type;
        }
    }

    /**
     * The shared link or file path, else the text.
     */
    public String getContent() {
        return url != null ? url : text;
    }

    /**
     * The text to copy or send: the text, followed by the link of a web page.
     */
    public String getTextContent() {
        if (contentType == 3) {
            return text == null ? url : text + " " + url;
        }
        return contentType == 1 ? text : null;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
