package unnamed;

/**
 * A point of interest as returned by the server. lon and lat arrive as strings.
 */
public class PoiInfo2 {
    @ajk(a = "poiid")
    private String poiId;
    @ajk(a = "title")
    private String title;
    @ajk(a = "address")
    private String address;
    @ajk(a = "lon")
    private String lon;
    @ajk(a = "lat")
    private String lat;
    @ajk(a = "district_info")
    private DistrictInfo districtInfo;
    @ajk(a = "distance")
    private long distance;

    /**
     * Converts to a PoiInfo. Distance and the name fields are always copied.
     */
    public PoiInfo toLocationItem() {
        PoiInfo item = new PoiInfo();
        item.setPoiId(getPoiId());
        item.setName(getTitle());
        item.setAddress(getAddress());
        // Both coordinates share one try block. If lon fails to parse, lat is not set either and
        // both are left at their defaults.
        try {
            item.setLongitude(Float.valueOf(getLon()));
            item.setLatitude(Float.valueOf(getLat()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Province, city and county are copied only when district_info is present.
        if (getDistrictInfo() != null) {
            item.setProvince(getDistrictInfo().getProvince());
            item.setCity(getDistrictInfo().getCity());
            item.setCounty(getDistrictInfo().getCounty());
        }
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
        @ajk(a = "province")
        private String province;
        @ajk(a = "city")
        private String city;
        @ajk(a = "county")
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
