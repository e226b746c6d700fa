/*
 * Describes a media file by path, URL, size, identifying strings, channel count, sample rate and
 * duration in seconds, and formats that duration as padded text. The padded text is built once and
 * cached in a transient field. The other fields travel through the Parcel in one fixed order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaInfo2 implements Parcelable {
    private String filePath;
    private String url;
    private int fileSize;
    private String hash;
    private String key;
    private String tag;
    private String label;
    private int channels;
    private int sampleRate;
    private int durationSeconds;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String value) {
        filePath = value;
    }

    public void setUrl(String value) {
        url = value;
    }

    public void setFileSize(int value) {
        fileSize = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String value) {
        key = value;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String value) {
        tag = value;
    }

    public String getHash() {
        return label;
    }

    public void setHash(String value) {
        label = value;
    }

    public int getChannels() {
        return channels;
    }

    public void setChannels(int value) {
        channels = value;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int value) {
        sampleRate = value;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public void setDurationSeconds(int value) {
        durationSeconds = value;
    }

    private transient String cachedDuration;

    /**
     * Shows minutes with an apostrophe and seconds with a double quote, then pads with spaces that
     * widen as the duration grows: before the text when before is true, after it otherwise.
     * Example: 75 seconds gives 1' 15" and, being over 60, the widest padding; 8 seconds gives 8"
     * with three spaces. Minutes are taken modulo 60, so 3661 gives 1' 1". Zero yields an empty
     * string. The first result is cached, so later calls with another before flag get the same
     * text.
     */
    public String getDurationText(boolean before) {
        if (cachedDuration == null) {
            if (durationSeconds == 0) {
                cachedDuration = "";
            } else {
                final int sub = durationSeconds;
                final int seconds = sub % 60;
                final int minutes = sub / 60 % 60;
                if (minutes > 0) {
                    cachedDuration = minutes + "' ";
                    cachedDuration += seconds + "\"";
                } else {
                    cachedDuration = seconds + "\"";
                }
                // 时长越长，填充的空白越宽
                String padded = " ";
                // The thresholds are strict: exactly 60 seconds falls in the over-45 band, and
                // exactly 5 seconds keeps the single space.
                if (sub > 60) {
                    padded = "                  ";
                } else if (sub > 45) {
                    padded = "               ";
                } else if (sub > 30) {
                    padded = "            ";
                } else if (sub > 20) {
                    padded = "          ";
                } else if (sub > 10) {
                    padded = "      ";
                } else if (sub > 5) {
                    padded = "   ";
                }
                if (before) {
                    cachedDuration = padded + cachedDuration;
                } else {
                    cachedDuration += padded;
                }
            }
        }
        return cachedDuration;
    }

    /**
     * Written in the same order the Parcel constructor reads. The duration text cache is left out
     * and rebuilt on first use.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.filePath);
        dest.writeString(this.url);
        dest.writeInt(this.fileSize);
        dest.writeString(this.hash);
        dest.writeString(this.key);
        dest.writeString(this.tag);
        dest.writeString(this.label);
        dest.writeInt(this.channels);
        dest.writeInt(sampleRate);
        dest.writeInt(this.durationSeconds);
    }

    public MediaInfo2() {
    }

    protected MediaInfo2(Parcel in) {
        this.filePath = in.readString();
        this.url = in.readString();
        this.fileSize = in.readInt();
        this.hash = in.readString();
        this.key = in.readString();
        this.tag = in.readString();
        this.label = in.readString();
        this.channels = in.readInt();
        this.sampleRate = in.readInt();
        this.durationSeconds = in.readInt();
    }

    public static final Parcelable.Creator<MediaInfo2> CREATOR = new Parcelable.Creator<MediaInfo2>() {
        @Override
        public MediaInfo2 createFromParcel(Parcel source) {
            return new MediaInfo2(source);
        }

        @Override
        public MediaInfo2[] newArray(int size) {
            return new MediaInfo2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
