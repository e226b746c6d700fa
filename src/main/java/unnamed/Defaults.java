package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The shared parent of the models built from response beans. It carries no state of its own, so
 * one instance serves every model.
 */
public class Defaults implements Parcelable {
    private static final Defaults INSTANCE = new Defaults();

    public static Defaults getInstance() {
        return INSTANCE;
    }

    private Defaults() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<Defaults> CREATOR = new Parcelable.Creator<Defaults>() {
        @Override
        public Defaults createFromParcel(Parcel source) {
            return INSTANCE;
        }

        @Override
        public Defaults[] newArray(int size) {
            return new Defaults[size];
        }
    };
}
