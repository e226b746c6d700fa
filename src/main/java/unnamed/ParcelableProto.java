/*
 * Carries a message across a Parcel as its serialized bytes: setMessage fills the buffer,
 * writeToParcel and readFromParcel move it, and equals and hashCode compare those bytes.
 * Subclasses can override shouldWriteLength to prefix an int length and shouldWriteEmptyArray to
 * write an empty array in place of null; the reading side must use the same overrides so the
 * layout matches.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class ParcelableProto<T extends ProtoMessage> implements Parcelable {
    private static final String logTag = "alx";
    private byte[] serializedData = null;

    public ParcelableProto() {}

    protected ParcelableProto(Parcel in) {
        this.readFromParcel(in);
    }

    public byte[] getSerializedData() {
        return this.serializedData;
    }

    public int getSerializedSize() {
        return this.serializedData == null?0:this.serializedData.length;
    }

    public void setMessage(T message) {
        int messageSize = message != null?message.getSerializedSize():0;
        // A null message and a message of size zero both leave serializedData null, not an empty
        // array.
        if(messageSize == 0) {
            this.clearData();
        } else if(this.serializedData != null && messageSize == this.serializedData.length) {
            // Reuse the existing buffer when the size matches.
            ProtoMessage.toByteArray(message, this.serializedData, 0, this.serializedData.length);
        } else {
            // The sizes differ or there is no buffer yet, so a new array of messageSize bytes is
            // allocated.
            this.serializedData = ProtoMessage.toByteArray(message);
        }

    }

    public void clearData() {
        this.serializedData = null;
    }

    public void writeToParcel(Parcel dest, int flags) {
        if(this.shouldWriteLength()) {
            dest.writeInt(this.serializedData == null?0:this.serializedData.length);
        }

        // With shouldWriteEmptyArray, a cleared instance goes out as a zero-length array, so it
        // reads back as empty rather than null.
        if(this.serializedData == null && this.shouldWriteEmptyArray()) {
            dest.writeByteArray(new byte[0]);
        } else {
            dest.writeByteArray(this.serializedData);
        }

    }

    public void readFromParcel(Parcel in) {
        if(this.shouldWriteLength()) {
            // The length prefix is read and dropped, since createByteArray reads the array's own
            // length.
            in.readInt();
        }

        this.serializedData = in.createByteArray();
    }

    public String toString() {
        int size = this.getSerializedSize();
        StringBuilder sb = new StringBuilder(34);
        sb.append("ParcelableProto[").append(size).append(" bytes]");
        return sb.toString();
    }

    public boolean equals(Object obj) {
        if(obj == this) {
            return true;
        } else if(obj instanceof ParcelableProto) {
            ParcelableProto other = (ParcelableProto)obj;
            // Two instances with no data compare equal, whatever their message type.
            return Arrays.equals(other.serializedData, this.serializedData);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return Arrays.hashCode(this.serializedData);
    }

    protected boolean shouldWriteLength() {
        return false;
    }

    protected boolean shouldWriteEmptyArray() {
        return false;
    }

    public int describeContents() {
        return 0;
    }
}
