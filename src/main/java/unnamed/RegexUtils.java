package unnamed;

import java.util.regex.Pattern;

public class RegexUtils {
    private static final Pattern HTTP_LIKE = Pattern.compile("^https?://\\S+", Pattern.CASE_INSENSITIVE);

    public static boolean isHttpLike(String url) {
        return url != null && HTTP_LIKE.matcher(url.trim()).find();
    }
}
