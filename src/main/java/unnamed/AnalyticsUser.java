package unnamed;

/**
 * The account that analytics events are tagged with. It only keeps the token and uid; nothing is sent.
 */
public class AnalyticsUser {

    private static String token;
    private static String uid;

    public static String getToken() {
        return token;
    }

    public static void setToken(String value) {
        token = value;
    }

    public static String getUid() {
        return uid;
    }

    public static void setUid(String value) {
        uid = value;
    }
}
