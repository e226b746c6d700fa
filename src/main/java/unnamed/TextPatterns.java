package unnamed;

import java.util.regex.Pattern;

/**
 * Patterns for the parts of a text that translation keeps as they are: emoticons, topics,
 * mentions and links; and for telling whether a text holds Chinese.
 */
public class TextPatterns {
    public static final Pattern SPECIAL_TOKEN = Pattern.compile(
            "\\[[^\\[\\]\\s]+?\\]|#[^#]+#|@[\\w\\u4e00-\\u9fa5\\-]+|https?://[\\w\\-.~:/?#@!$&'()*+,;=%]+");

    public static final Pattern CHINESE_CHARACTER = Pattern.compile("[\\u4e00-\\u9fa5]");
}
