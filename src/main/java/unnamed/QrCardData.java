/*
 * Parcelable holder for what a QR card screen shows: title, nickname, avatar URL, subtitle, the
 * text to encode, two flags and a sort index.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;
import lombok.Setter;

public class QrCardData implements Parcelable {
    @Getter @Setter
    private String title;
    @Getter @Setter
    private String nickname;
    @Getter @Setter
    private String avatarUrl;
    @Getter @Setter
    private String subtitle;
    @Getter @Setter
    private String qrContent;
    private boolean verified;
    @Setter
    private boolean selected;
    private int sortIndex;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor, or later fields
     * are read from the wrong bytes.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.title);
        dest.writeString(this.nickname);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.subtitle);
        dest.writeString(this.qrContent);
        // Booleans travel as one byte, 1 or 0, and are read back as true for any non-zero byte.
        dest.writeByte(this.verified ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sortIndex);
    }

    public QrCardData() {
    }

    protected QrCardData(final Parcel in) {
        this.title = in.readString();
        this.nickname = in.readString();
        this.avatarUrl = in.readString();
        this.subtitle = in.readString();
        this.qrContent = in.readString();
        this.verified = in.readByte() != 0;
        this.selected = in.readByte() != 0;
        this.sortIndex = in.readInt();
    }

    /**
     * Parcelable requires this to rebuild single instances and arrays when the object passes
     * through a Bundle or Intent.
     */
    public static final Creator<QrCardData> CREATOR = new Creator<QrCardData>() {
        @Override
        public QrCardData createFromParcel(final Parcel source) {
            return new QrCardData(source);
        }

        @Override
        public QrCardData[] newArray(final int size) {
            return new QrCardData[size];
        }
    };
}
