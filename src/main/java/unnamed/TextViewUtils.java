package unnamed;

import android.os.Build;

public class TextViewUtils {

    /**
     * True on devices whose system text selection ("boom") works only on real TextViews.
     */
    public static boolean isBoomEnabled() {
        return "smartisan".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
