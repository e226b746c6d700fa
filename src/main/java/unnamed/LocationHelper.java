package unnamed;

import android.app.Activity;

/**
 * Creates a LocationClient for a screen and starts it.
 */
public class LocationHelper {

    public static LocationClient createClient(Activity activity, LocationListener listener) {
        LocationClient client = new LocationClient(activity, listener);
        client.startLocation();
        return client;
    }
}
