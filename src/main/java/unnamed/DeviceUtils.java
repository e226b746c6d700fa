/*
 * Static device queries built on the application held by AppHolder: audio stream volumes, the
 * low-RAM flag, the screen size class, system properties read through the getprop command, and a
 * lazily created OneStepHelper. Two results, the low-RAM flag and the helper, are cached in static
 * fields after their first call, so later calls skip the system lookup.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

import smartisanos.api.OneStepHelper;

public class DeviceUtils extends AppHolder {

    /**
     * Created on the first getOneStepHelper call and reused afterwards.
     */
    private static OneStepHelper oneStepHelper;

    public static void disableFileUriDeath() {
        // StrictMode's file-URI check only exists from API 24, so older releases skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method disableDeathOnFileUriExposureMethod =
                        StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                // The method is static, so the receiver is null; any reflection failure is printed
                // and otherwise ignored, leaving StrictMode as it was.
                disableDeathOnFileUriExposureMethod.invoke(null);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isVoiceCallMuted() {
        AudioManager audioManager = (AudioManager) getApplication().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            try {
                // Reads the ring stream, not the voice-call stream, and volume 0 counts as muted.
                // A failing query reports muted, while a missing AudioManager reports not muted;
                // isMusicMuted follows the same rules for the music stream.
                return audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0;
            } catch (Exception e) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMusicMuted() {
        AudioManager audioManager = (AudioManager) getApplication().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            try {
                return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
            } catch (Exception e) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null means not yet computed; once set, the value holds for the rest of the process.
     */
    private static Boolean lowRamDevice;

    public static boolean isLowRamDevice() {
        if (lowRamDevice == null) {
            ActivityManager activityManager = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            // A missing ActivityManager counts as not low-RAM.
            lowRamDevice = activityManager != null && activityManager.isLowRamDevice();
            if (lowRamDevice) {
                // Logged only on the first computation, so the event fires at most once per
                // process while the cache holds.
                AnalyticsHelper.logEvent("LowRamDevice");
            }
        }
        return lowRamDevice;
    }

    public static boolean isLargeScreen() {
        int screenSize = getApplication().getResources().getConfiguration().screenLayout;
        // Masking keeps only the size bits, so LARGE and XLARGE pass while SMALL, NORMAL and
        // UNDEFINED do not.
        screenSize &= Configuration.SCREENLAYOUT_SIZE_MASK;
        //LARGE: 1.6-2.0
        //XLARGE: 2.0+
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getSystemProperty(String key) {
        BufferedReader reader = null;
        try {
            // Runs getprop as a child process and returns only the first line of its output; the
            // result is null when it prints nothing or when starting or reading fails.
            java.lang.Process process = Runtime.getRuntime().exec(new String[]{"getprop", key});
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            String line = reader.readLine();
            reader.close();
            return line;
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    public static OneStepHelper getOneStepHelper() {
        if (oneStepHelper == null) {
            oneStepHelper = OneStepHelper.getInstance(getApplication());
        }
        return oneStepHelper;
    }
}
