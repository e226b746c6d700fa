package unnamed;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * Tells the vendor systems whose own permission screens gate floating windows and shortcuts.
 */
public class RomUtils {

    public static boolean isFeatureRom() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * A device of the first vendor that runs a plain Android build, without the vendor's system.
     */
    public static boolean isFeatureRomExcluded() {
        return getSystemProperty("ro.miui.ui.version.name").isEmpty();
    }

    public static boolean isSecondFeatureRom() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isThirdFeatureRom() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isFourthFeatureRom() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER) || "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    private static String getSystemProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
