package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * Locates the device through the framework's LocationManager and hands each fix to one
 * LocationListener on the main thread until stopLocation is called.
 */
public class LocationClient {
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationListener listener;

    private final android.location.LocationListener updates = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context, LocationListener listener) {
        this.locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        this.listener = listener;
    }

    /**
     * The last known fix, if any, is delivered first; later fixes follow as the providers report
     * them. Results always arrive after this call returns.
     */
    public void startLocation() {
        List<String> providers = locationManager == null ? null : locationManager.getProviders(true);
        if (providers == null || providers.isEmpty()) {
            post(LocationResult.error(LocationResult.ERROR_NO_PROVIDER));
            return;
        }
        try {
            Location last = null;
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, 1000L, 0f, updates, Looper.getMainLooper());
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            }
            if (last != null) {
                final Location fix = last;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(fix);
                    }
                });
            }
        } catch (SecurityException e) {
            post(LocationResult.error(LocationResult.ERROR_NO_PERMISSION));
        }
    }

    public void stopLocation(LocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
        if (locationManager != null) {
            locationManager.removeUpdates(updates);
        }
    }

    private void deliver(Location location) {
        String address = String.format(Locale.US, "%.5f, %.5f", location.getLatitude(), location.getLongitude());
        dispatch(new LocationResult(0, location.getLongitude(), location.getLatitude(), address));
    }

    private void post(final LocationResult result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(result);
            }
        });
    }

    private void dispatch(LocationResult result) {
        if (listener != null) {
            listener.onLocationChanged(result);
        }
    }
}
