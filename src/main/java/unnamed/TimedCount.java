/*
 * Parcelable pair of a timestamp and a count.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class TimedCount implements Parcelable {

    public final static Creator<TimedCount> CREATOR = new Creator<TimedCount>() {

        @Override
        public TimedCount createFromParcel(Parcel in) {
            return new TimedCount(in);
        }

        @Override
        public TimedCount[] newArray(int size) {
            return new TimedCount[size];
        }

    };

    public long timestamp;

    public int count;

    public TimedCount(long timestamp, int count) {
        this.timestamp = timestamp;
        this.count = count;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, long first and then int, so the two
     * methods must stay in step.
     */
    public TimedCount(Parcel in) {
        timestamp = in.readLong();
        count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        // The contents hold no file descriptors, so this returns 0.
        return 0;
    }

}
