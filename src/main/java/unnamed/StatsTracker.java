package unnamed;

import java.util.UUID;

/**
 * The ids that requests carry about this installation: "aid" (made once and kept in the preferences), "from"
 * and the app keys that sign-in is done with.
 */
public class StatsTracker {
    private static final String AID_KEY = "tracker_aid";
    private static final String FROM = "1073095010";
    private static final String TRACKER_ID = "SHARE_APP_ID";

    public enum AppType {
        SHARE, WEICO
    }

    public static synchronized String getAid() {
        String aid = AppPrefs.getString(AID_KEY, null);
        if (aid == null) {
            aid = UUID.randomUUID().toString().replace("-", "");
            AppPrefs.putString(AID_KEY, aid);
        }
        return aid;
    }

    /**
     * The aid that the account uid signs its requests with: the one it signed in with.
     */
    public static String getSourceName(String uid) {
        return getAid();
    }

    public static String getFromValue() {
        return FROM;
    }

    public static String getTrackerId() {
        return TRACKER_ID;
    }
}
