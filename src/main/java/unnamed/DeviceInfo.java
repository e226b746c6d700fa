package unnamed;

import android.provider.Settings;

import java.util.UUID;

/**
 * The device id that an activation code is bound to. It is read once and kept in the preferences.
 */
public class DeviceInfo {
    private static final String DEVICE_ID_KEY = "licence_device_id";

    public static synchronized String getDeviceId() {
        String deviceId = AppPrefs.getString(DEVICE_ID_KEY, null);
        if (EmptyUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(AppHolder.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (EmptyUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
            AppPrefs.putString(DEVICE_ID_KEY, deviceId);
        }
        return deviceId;
    }
}
