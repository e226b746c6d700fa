package unnamed;

/**
 * Keyword and title forms used for highlighting matches. extract keeps the length of the title,
 * so match positions found in it apply to the title itself.
 */
public class KeywordUtils {

    public static String format(String keyword) {
        return keyword == null ? "" : keyword.replace("#", "").trim();
    }

    public static String extract(String title) {
        return title == null ? "" : title.replace('#', ' ');
    }
}
