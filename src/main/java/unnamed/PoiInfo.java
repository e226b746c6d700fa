/*
 * Point-of-interest record that Gson fills from the JSON keys named in its SerializedName
 * annotations and that Android can pass between components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order, which is why distance comes
 * last in both even though it is declared before province. CREATOR rebuilds instances through that
 * constructor. Province, city and county have setters only, yet they are carried through the
 * parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class PoiInfo implements Parcelable {
    /**
     * The JSON key "id" maps onto poiId, so renaming a field does not change the JSON keys; the
     * other annotations bind their fields the same way.
     */
    @SerializedName(value = "id")
    private String poiId;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "address")
    private String address;
    @SerializedName(value = "longitude")
    private float longitude;
    @SerializedName(value = "latitude")
    private float latitude;
    @SerializedName(value = "distance")
    private long distance;
    @SerializedName(value = "province")
    private String province;
    @SerializedName(value = "city")
    private String city;
    @SerializedName(value = "county")
    private String county;
    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * No-argument constructor for callers and for Gson.
     */
    public PoiInfo() {
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reads must mirror these writes one for one; adding a field here without the matching
        // read in PoiInfo(Parcel) shifts every later value.
        dest.writeString(this.poiId);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeFloat(this.longitude);
        dest.writeFloat(this.latitude);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.county);
        dest.writeLong(this.distance);
    }

    protected PoiInfo(Parcel in) {
        this.poiId = in.readString();
        this.name = in.readString();
        this.address = in.readString();
        this.longitude = in.readFloat();
        this.latitude = in.readFloat();
        this.province = in.readString();
        this.city = in.readString();
        this.county = in.readString();
        this.distance = in.readLong();
    }

    public static final Creator<PoiInfo> CREATOR = new Creator<PoiInfo>() {
        @Override
        public PoiInfo createFromParcel(Parcel source) {
            return new PoiInfo(source);
        }

        @Override
        public PoiInfo[] newArray(int size) {
            // Array factory the Parcelable machinery uses when reading typed arrays.
            return new PoiInfo[size];
        }
    };
}
