package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer to a captcha the server asked for while publishing: the captcha id, the code typed
 * and the entry it was asked for. It is sent with the retried request as cpt, cptcode and entry.
 */
public class AdInfo implements Parcelable {
    private String cpt;
    private String cptCode;
    private String entry;

    public AdInfo(String cpt, String cptCode, String entry) {
        this.cpt = cpt;
        this.cptCode = cptCode;
        this.entry = entry;
    }

    public String getCpt() {
        return cpt;
    }

    public String getCptCode() {
        return cptCode;
    }

    public String getEntry() {
        return entry;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cpt);
        dest.writeString(this.cptCode);
        dest.writeString(this.entry);
    }

    protected AdInfo(Parcel in) {
        this.cpt = in.readString();
        this.cptCode = in.readString();
        this.entry = in.readString();
    }

    public static final Parcelable.Creator<AdInfo> CREATOR = new Parcelable.Creator<AdInfo>() {
        @Override
        public AdInfo createFromParcel(Parcel source) {
            return new AdInfo(source);
        }

        @Override
        public AdInfo[] newArray(int size) {
            return new AdInfo[size];
        }
    };
}
