/*
 * Client-side state for a message being prepared or sent: its type, local paths, media size and
 * duration, upload file id, remote URL, share info and sent and cancelled flags. Every field is
 * set through setters rather than parsed.
 */
package unnamed;

import java.io.File;
import java.util.List;

public class PendingMessage {

    private int type;
    private String name;
    private String path;
    private String thumbPath;
    private int duration;
    /**
     * Local files owned by this message, removed by deleteFiles.
     */
    private List<String> filePaths;
    private String mimeType;
    private String url;
    private boolean sent;
    private String fileId;
    private String remoteUrl;
    private int width;
    private int height;
    private boolean cancelled;
    private ResultEntry shareInfo;

    public PendingMessage() {
        cancelled = false;
    }

    /**
     * Deletes each path in filePaths and ignores each delete result, so missing files pass
     * silently; path and thumbPath are not touched, and a null list does nothing.
     */
    public void deleteFiles() {
        if (filePaths == null) {
            return;
        }
        for(String item : filePaths) {
            new File(item).delete();
        }
    }

    /**
     * Types 1 and 3 count as media; every other type does not.
     */
    public boolean isMedia() {
        return type == 1 || type == 3;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public List<String> getFilePaths() {
        return filePaths;
    }

    public void setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public ResultEntry getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ResultEntry shareInfo) {
        this.shareInfo = shareInfo;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
