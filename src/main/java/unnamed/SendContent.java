package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Content handed to a chat to be sent once it opens: a text (type 0), a link such as a shared
 * status (type 1) or a recorded voice message (type 2).
 */
public class SendContent implements Parcelable {
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_LINK = 1;
    public static final int TYPE_VOICE = 2;

    private int type;
    private String text;
    private String url;
    private String voicePath;

    public SendContent() {
    }

    /**
     * A link to what is being shared, with its text.
     */
    public SendContent(ShareParams3 share) {
        this.type = TYPE_LINK;
        this.text = share.getText();
        this.url = share.getUrl();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The text to put in the input: the text, the url, or both separated by a space.
     */
    public String getText() {
        if (EmptyUtils.isEmpty(url)) {
            return text;
        }
        return EmptyUtils.isEmpty(text) ? url : text + " " + url;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.text);
        dest.writeString(this.url);
        dest.writeString(this.voicePath);
    }

    protected SendContent(Parcel in) {
        this.type = in.readInt();
        this.text = in.readString();
        this.url = in.readString();
        this.voicePath = in.readString();
    }

    public static final Parcelable.Creator<SendContent> CREATOR = new Parcelable.Creator<SendContent>() {
        @Override
        public SendContent createFromParcel(Parcel source) {
            return new SendContent(source);
        }

        @Override
        public SendContent[] newArray(int size) {
            return new SendContent[size];
        }
    };
}
