package unnamed;

/**
 * App-wide state flags that are not user settings.
 */
public class AppState {

    private static boolean keepLegacyChannels;

    /**
     * Whether the notification channels of older versions stay; off unless set, so they are
     * removed when the channels are created.
     */
    public static boolean keepsLegacyChannels() {
        return keepLegacyChannels;
    }

    public static void setKeepLegacyChannels(boolean keep) {
        keepLegacyChannels = keep;
    }
}
