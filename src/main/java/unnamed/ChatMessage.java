/*
 * Holds one chat message: ids, time, text, media links, a voice attachment, sender and receiver
 * users, status integers and a URL map, and exposes it through LinkSource. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them, so a field added to one must go in
 * at the same position in the other. Display text is built lazily. getSpannableText turns content
 * into emoticon spans and getPlainText formats the timestamp, and each keeps its first result in a
 * transient field that is neither parceled nor, under Gson's default rules, serialized.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import java.util.HashMap;
import com.google.gson.annotations.SerializedName;

/**
 * A chat message. The URL map is carried both through the JsonField binding and through the Parcel.
 * The text caches below are transient and are rebuilt after restore.
 */
public class ChatMessage implements Parcelable, LinkSource {
    private String messageId;
    private long timestamp;
    private String fromId;
    private String toId;
    private String content;
    private MediaInfo2 voice;

    private String extra;
    private String extraData;

    private String mediaUrl;
    private String thumbUrl;
    private String localPath;
    private String fileName;

    private ChatUser senderMember;
    private ChatUser receiverMember;

    //1  发送出去消息
    private int direction;
    private int sendStatus;
    private int readStatus;
    private int flags;

    /**
     * True only when a voice attachment exists and at least one of three hints holds: a non-zero
     * duration, the key "audio/amr", or content equal to one fixed label text. A voice object with
     * zero duration and another key does not count unless the text matches.
     */
    public boolean isVoiceMessage() {
        if (voice == null) {
            return false;
        }
        if (voice.getDurationSeconds() != 0 || "audio/amr".equals(voice.getKey())) {
            return true;
        }
        if ("分享语音".equals(content)) {
            return true;
        }
        return false;
    }

    @Override
    public String getName(){
        // String.valueOf gives the text "null" when messageId is null, so this never returns null.
        return String.valueOf(messageId);
    }

    /**
     * Gson reads and writes this map under the JSON key urlMap, and writeToParcel also writes it,
     * as the last field.
     */
    @SerializedName(value = "urlMap")
    private HashMap<String, StatusUrl> urlMap;

    @Override
    public void setUrls(HashMap<String, StatusUrl> urlMap) {
        this.urlMap = urlMap;
    }

    @Override
    public HashMap<String, StatusUrl> getUrls() {
        return urlMap;
    }

    @Override
    public boolean containsUrl(String url) {
        return false;
    }

    @Override
    public void clearUrls() {

    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    @Override
    public String getDescription() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public ChatUser getSenderMember() {
        return senderMember;
    }

    public void setSenderMember(ChatUser senderMember) {
        this.senderMember = senderMember;
    }

    public void setReceiverMember(ChatUser receiverMember) {
        this.receiverMember = receiverMember;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public MediaInfo2 getVoice() {
        return voice;
    }

    public void setVoice(MediaInfo2 voice) {
        this.voice = voice;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public boolean isOutgoing() {
        return direction == 1;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    private transient String textCache;
    private transient SpannableStringBuilder spanCache;

    /**
     * Built from content through NumberUtils.parseEmoticons, with emoticon width and height set to
     * 1.5 times textSize truncated to int (textSize 14 gives 21). The cache is rebuilt only while
     * EmptyUtils reports it empty, so later calls with another textSize or imageCentered get the
     * first result. A null parse result is replaced by a single space so the cache counts as
     * filled.
     */
    public SpannableStringBuilder getSpannableText(float textSize, boolean imageCentered) {
        if (EmptyUtils.isEmpty(spanCache)) {
            int size = (int) (textSize * 1.5);
            spanCache = NumberUtils.parseEmoticons(size, size, this, content, true, false, imageCentered ? Integer.valueOf(-1) : null);
            if (spanCache == null) {
                spanCache = SpannableStringBuilder.valueOf(" ");
            }
        }
        return spanCache;
    }

    /**
     * Formats the timestamp with TimeUtils.formatSmartDate on the first call only. The
     * includeYearAndMonth flag of later calls has no effect until a new instance, such as one
     * restored from a Parcel, starts with an empty cache.
     */
    public String getPlainText(boolean includeYearAndMonth) {
        if (textCache == null) {
            textCache = TimeUtils.formatSmartDate(getTimestamp(), includeYearAndMonth);
        }
        return textCache;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.messageId);
        dest.writeLong(this.timestamp);
        dest.writeString(this.fromId);
        dest.writeString(this.toId);
        dest.writeString(this.content);
        dest.writeString(this.mediaUrl);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.localPath);
        dest.writeString(this.fileName);
        dest.writeString(this.extra);
        dest.writeString(this.extraData);
        dest.writeParcelable(this.senderMember, flags);
        dest.writeParcelable(this.receiverMember, flags);
        dest.writeParcelable(this.voice, flags);
        dest.writeInt(this.direction);
        dest.writeInt(this.sendStatus);
        dest.writeInt(this.readStatus);
        dest.writeInt(this.flags);
        dest.writeMap(urlMap);
    }

    public ChatMessage() {
    }

    protected ChatMessage(Parcel in) {
        this.messageId = in.readString();
        this.timestamp = in.readLong();
        this.fromId = in.readString();
        this.toId = in.readString();
        this.content = in.readString();
        this.mediaUrl = in.readString();
        this.thumbUrl = in.readString();
        this.localPath = in.readString();
        this.fileName = in.readString();
        this.extra = in.readString();
        this.extraData = in.readString();
        this.senderMember = in.readParcelable(ChatUser.class.getClassLoader());
        this.receiverMember = in.readParcelable(ChatUser.class.getClassLoader());
        this.voice = in.readParcelable(MediaInfo2.class.getClassLoader());
        this.direction = in.readInt();
        this.sendStatus = in.readInt();
        this.readStatus = in.readInt();
        this.flags = in.readInt();
        // A fresh map is created before readMap fills it, so urlMap is non-null after unparceling.
        this.urlMap = new HashMap<>();
        in.readMap(urlMap, StatusUrl.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field by name to rebuild instances, so it must stay public, static,
     * final and named CREATOR.
     */
    public static final Parcelable.Creator<ChatMessage> CREATOR = new Parcelable.Creator<ChatMessage>() {
        @Override
        public ChatMessage createFromParcel(Parcel source) {
            return new ChatMessage(source);
        }

        @Override
        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };
}
