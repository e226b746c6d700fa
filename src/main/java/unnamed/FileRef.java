/*
 * Holds a file reference made of a URL and a file id, readable from JSON by Gson and passed
 * between Android components as a Parcelable. fromFiles turns image records into references.
 * Equality and hashing use only the URL, so two references that differ only in file id count as
 * the same.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class FileRef implements Parcelable {
    public static final Creator<FileRef> CREATOR = new Creator<FileRef>() {
        @Override
        public FileRef createFromParcel(Parcel source) {
            return new FileRef(source);
        }

        @Override
        public FileRef[] newArray(int size) {
            return new FileRef[size];
        }
    };
    @SerializedName(value = "fid")
    private String fileId;
    @SerializedName(value = "url")
    private String url;

    /**
     * Returns null, not an empty list, when EmptyUtils reports the input empty. Otherwise it keeps
     * the input order and makes one reference per image from its url and picId.
     */
    public static ArrayList<FileRef> fromFiles(List<ImageInfo> files) {
        if (EmptyUtils.isEmpty(files)) {
            return null;
        }
        ArrayList<FileRef> result = new ArrayList<>();
        for (ImageInfo photo : files) {
            result.add(new FileRef(photo.getUrl(), photo.getPicId()));
        }
        return result;
    }

    public FileRef(String url) {
        this.url = url;
    }

    public FileRef(String url, String fileId) {
        this.url = url;
        this.fileId = fileId;
    }

    public String getUrl() {
        return this.url;
    }

    public String getFileId() {
        return this.fileId;
    }

    /**
     * The file id is ignored here. Two references whose URLs are both null are equal, and a null
     * URL never equals a non-null one. This matches hashCode, which gives 0 for a null URL.
     */
    public boolean equals(Object o) {
        boolean z = false;
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (this.url != null) {
            z = this.url.equals(((FileRef) o).url);
        } else if (((FileRef) o).url == null) {
            z = true;
        }
        return z;
    }

    public int hashCode() {
        return this.url != null ? this.url.hashCode() : 0;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads url and then fileId. Reordering either side would swap the two
     * values.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.fileId);
    }

    protected FileRef(Parcel in) {
        this.url = in.readString();
        this.fileId = in.readString();
    }
}
