package unnamed;

/**
 * Avatar addresses as the lists load them.
 */
public class AvatarUrls {
    /**
     * The address over https; null stays null.
     */
    public static String resolve(String url) {
        return WeiboUrls.toHttpsUrl(url);
    }
}
