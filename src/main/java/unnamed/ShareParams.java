/*
 * Carries the settings of one share action: repost and original flags, media, watermark, video
 * path, topic and post ids, and a timeline-sync flag, plus a failure reason. The JSON annotations
 * name each field for serialization. writeToParcel and the Parcel constructor must keep one shared
 * field order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareParams implements Parcelable {
    @JsonField(name = "retweeted")
    private boolean retweeted;
    @JsonField(name = "failReason")
    private String failReason;

    @JsonField(name = "media")
    private String media;

    @JsonField(name = "original")
    private boolean original;

    /**
     * Has no accessors; it moves only through JSON and the parcel.
     */
    @JsonField(name = "watermark")
    private int watermark;

    @JsonField(name = "videoPath")
    private String videoPath;

    @JsonField(name = "topicId")
    private String topicId; //话题ID

    @JsonField(name = "mid")
    private String mid; //对应的微博ID

    @JsonField(name = "syncTopicToTimeline")
    private boolean syncTopicToTimeline; //是否同步到微博

    public boolean isRetweeted() {
        return retweeted;
    }

    public void setRetweeted(boolean retweeted) {
        this.retweeted = retweeted;
    }

    public String getFailReason() {
        return failReason;
    }

    /**
     * Returns this, so the reason can be set inline on a new or existing instance.
     */
    public ShareParams setFailReason(String failReason) {
        this.failReason = failReason;
        return this;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public boolean isOriginal() {
        return original;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public boolean isSyncTopicToTimeline() {
        return syncTopicToTimeline;
    }

    public void setSyncTopicToTimeline(boolean syncTopicToTimeline) {
        this.syncTopicToTimeline = syncTopicToTimeline;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor. Booleans travel as single bytes, 1 for
        // true.
        dest.writeByte(this.retweeted ? (byte) 1 : (byte) 0);
        dest.writeString(this.failReason);
        dest.writeString(this.media);
        dest.writeByte(this.original ? (byte) 1 : (byte) 0);
        dest.writeInt(this.watermark);
        dest.writeString(this.videoPath);
        dest.writeString(this.topicId);
        dest.writeString(this.mid);
        dest.writeByte(this.syncTopicToTimeline ? (byte) 1 : (byte) 0);
    }

    public ShareParams() {
    }

    protected ShareParams(Parcel in) {
        // Reads fields in the write order; any nonzero byte counts as true.
        this.retweeted = in.readByte() != 0;
        this.failReason = in.readString();
        this.media = in.readString();
        this.original = in.readByte() != 0;
        this.watermark = in.readInt();
        this.videoPath = in.readString();
        this.topicId = in.readString();
        this.mid = in.readString();
        this.syncTopicToTimeline = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ShareParams> CREATOR = new Parcelable.Creator<ShareParams>() {
        @Override
        public ShareParams createFromParcel(Parcel source) {
            return new ShareParams(source);
        }

        @Override
        public ShareParams[] newArray(int size) {
            return new ShareParams[size];
        }
    };
}
