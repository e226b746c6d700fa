package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the parcelable UI models. The parent is written first, so subclasses write their own
 * fields after super.writeToParcel and read them after super(Parcel).
 */
public class BaseModel implements Parcelable {
    private Defaults parent;

    public BaseModel() {
    }

    protected BaseModel(Parcel in) {
        this.parent = in.readParcelable(Defaults.class.getClassLoader());
    }

    public Defaults getParent() {
        return parent;
    }

    public void setParent(Defaults parent) {
        this.parent = parent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.parent, flags);
    }
}
