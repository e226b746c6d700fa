/*
 * Gson-mapped point of interest whose coordinates arrive as strings. toLocationItem copies it into
 * a PoiInfo, parsing lon and lat to floats and flattening the optional district object into
 * province, city and county.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class PoiInfo2 {
    @SerializedName(value = "poiid")
    private String poiId;
    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "address")
    private String address;
    @SerializedName(value = "lon")
    private String lon;
    @SerializedName(value = "lat")
    private String lat;
    @SerializedName(value = "district_info")
    private DistrictInfo districtInfo;
    @SerializedName(value = "distance")
    private long distance;

    public PoiInfo toLocationItem() {
        PoiInfo item = new PoiInfo();
        item.setPoiId(getPoiId());
        item.setName(getTitle());
        item.setAddress(getAddress());
        // Null or non-numeric coordinates are logged and skipped; if lon parses but lat fails,
        // longitude is already set and only latitude stays unset.
        try {
            item.setLongitude(Float.valueOf(getLon()));
            item.setLatitude(Float.valueOf(getLat()));
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }

        // Without a district object, province, city and county keep whatever defaults PoiInfo has.
        if (getDistrictInfo() != null) {
            item.setProvince(getDistrictInfo().getProvince());
            item.setCity(getDistrictInfo().getCity());
            item.setCounty(getDistrictInfo().getCounty());
        }
        // Distance is copied as-is and is 0 when the JSON had no "distance" key.
        item.setDistance(getDistance());
        return item;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getLon() {
        return lon;
    }

    public String getLat() {
        return lat;
    }

    public DistrictInfo getDistrictInfo() {
        return districtInfo;
    }

    public long getDistance() {
        return distance;
    }

    public static class DistrictInfo {
        @SerializedName(value = "province")
        private String province;
        @SerializedName(value = "city")
        private String city;
        @SerializedName(value = "county")
        private String county;

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getCounty() {
            return county;
        }
    }
}
