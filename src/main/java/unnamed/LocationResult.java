package unnamed;

import java.util.Locale;

/**
 * One outcome of locating the device. An error code of 0 means the coordinates are valid.
 */
public class LocationResult {
    public static final int ERROR_NO_PROVIDER = 1;
    public static final int ERROR_NO_PERMISSION = 2;

    private final int errorCode;
    private final double longitude;
    private final double latitude;
    private final String addressText;

    public LocationResult(int errorCode, double longitude, double latitude, String addressText) {
        this.errorCode = errorCode;
        this.longitude = longitude;
        this.latitude = latitude;
        this.addressText = addressText;
    }

    public static LocationResult error(int errorCode) {
        return new LocationResult(errorCode, 0, 0, null);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getAddressText() {
        return addressText;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "LocationResult{errorCode=%d, longitude=%f, latitude=%f, address=%s}", errorCode, longitude, latitude, addressText);
    }
}
