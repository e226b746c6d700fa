package unnamed;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.dalsaza.share.R;

/**
 * Number parsing and formatting, and the shown text (links and emoticons) of statuses, comments and messages.
 */
public class NumberUtils extends AppHolder {
    private static final Pattern NUMERIC = Pattern.compile("\\d+");
    private static final Pattern URL = Pattern.compile("^(https?|ftp)://[^\\s/$.?#].\\S*$", Pattern.CASE_INSENSITIVE);
    private static final Pattern LINK = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+", Pattern.CASE_INSENSITIVE);
    private static final int ALIGN_DEFAULT = 1;

    public static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long parseLong(String value) {
        Long result = parseLongOrNull(value);
        return result == null ? 0L : result;
    }

    public static Long parseLongOrNull(String value) {
        try {
            return value == null ? null : Long.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static float parseFloat(String value) {
        try {
            return value == null ? 0f : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static boolean isNumeric(String value) {
        return value != null && NUMERIC.matcher(value).matches();
    }

    public static boolean isUrl(CharSequence value) {
        return value != null && URL.matcher(value).matches();
    }

    /**
     * 9999 stays as it is, 12345 gives "1.2万" and 123456789 gives "1.2亿".
     */
    public static String formatCount(long count) {
        if (count < 10000L) {
            return String.valueOf(count);
        }
        if (count < 100000000L) {
            return trimZero(count / 10000.0) + "万";
        }
        return trimZero(count / 100000000.0) + "亿";
    }

    private static String trimZero(double value) {
        String text = String.format(Locale.ENGLISH, "%.1f", Math.floor(value * 10) / 10);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }

    /**
     * Meters below 1000 as "350m", farther as "1.2km".
     */
    public static String formatDistance(long meters) {
        if (meters < 1000L) {
            return meters + "m";
        }
        return trimZero(meters / 1000.0) + "km";
    }

    /**
     * Update notes arrive with escaped line breaks; they become real ones.
     */
    public static String formatText(String text) {
        return text == null ? null : text.replace("\\r\\n", "\n").replace("\\n", "\n");
    }

    public static String encodeText(String text) {
        return text == null ? "" : text.replace("\r\n", "\n");
    }

    public static String formatStatusText(Status status) {
        ChatUser user = status.getUserInfo();
        String text = status.getDisplayContent();
        return user == null ? text : "@" + user.getScreenName() + ":" + text;
    }

    public static String formatCommentText(Comment comment) {
        ChatUser user = comment.getUserInfo();
        return user == null ? "" : ResourceUtils.getString(R.string.comment_reply_prefix) + "@" + user.getScreenName() + ":";
    }

    /**
     * Puts emoticon spans of the given size on the text.
     */
    public static void parseEmoticons(int width, int height, Spannable text) {
        EmoticonManager.addEmoticons(getApplication(), text, width, height);
    }

    /**
     * The text with emoticons sized to the default text size.
     */
    public static CharSequence parseEmoticons(String text) {
        if (text == null) {
            return null;
        }
        SpannableString spannable = new SpannableString(text);
        int size = (int) (DisplayUtils.spToPx(14) * 1.5f);
        parseEmoticons(size, size, spannable);
        return spannable;
    }

    /**
     * Puts emoticons sized to {@code textSize} on the text and returns them.
     */
    public static List<EmoticonSpan> parseEmoticons(int textSize, Spannable text) {
        int size = (int) (textSize * 1.5f);
        parseEmoticons(size, size, text);
        return Arrays.asList(text.getSpans(0, text.length(), EmoticonSpan.class));
    }

    /**
     * The text of a status, comment or message with its links and emoticons. {@code bracketOnly} leaves emoji
     * characters as text;
     * {@code align} is the span alignment, null for the default.
     */
    public static SpannableStringBuilder parseEmoticons(int width, int height, LinkSource source, String text,
            boolean emoticons, boolean bracketOnly, Integer align) {
        if (text == null) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        addLinks(builder, source);
        LinkSpan.addMentionsAndTopics(builder);
        if (emoticons) {
            EmoticonManager.applyEmoticons(getApplication(), builder, width, height,
                    align == null ? ALIGN_DEFAULT : align, 0, -1, bracketOnly);
        }
        return builder;
    }

    /**
     * Makes each web link tappable. A link the source knows by a display name shows that name and opens its long URL.
     */
    private static void addLinks(SpannableStringBuilder builder, LinkSource source) {
        Matcher matcher = LINK.matcher(builder.toString());
        List<int[]> ranges = new ArrayList<>();
        while (matcher.find()) {
            ranges.add(new int[]{matcher.start(), matcher.end()});
        }
        for (int i = ranges.size() - 1; i >= 0; i--) {
            int start = ranges.get(i)[0];
            int end = ranges.get(i)[1];
            String link = builder.subSequence(start, end).toString();
            String target = link;
            StatusUrl url = source != null && source.getUrls() != null ? source.getUrls().get(link) : null;
            if (url != null && !EmptyUtils.isEmpty(url.getDisplayName())) {
                builder.replace(start, end, url.getDisplayName());
                end = start + url.getDisplayName().length();
                if (!EmptyUtils.isEmpty(url.getUrl())) {
                    target = url.getUrl();
                }
            }
            builder.setSpan(new LinkSpan(start, end, target), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static SpannableStringBuilder formatEmoticons(int width, int height, LinkSource source, String text) {
        return parseEmoticons(width, height, source, text, true, false, null);
    }

    /**
     * Builds the shown text of a status and stores it on the status; a retweeted status starts with "@author:".
     * Emoticons are one and a half times the font size, at most one and a half times the text size high.
     */
    public static void fillSpanned(int fontSize, int textSize, Status status, boolean retweeted) {
        String text = status.getDisplayTitle();
        ChatUser user = status.getUserInfo();
        if (retweeted && user != null) {
            text = "@" + user.getScreenName() + ":" + (text == null ? "" : text);
        }
        Spanned spanned = parseEmoticons((int) (fontSize * 1.5f), (int) (textSize * 1.5f), status,
                text == null ? "" : text, true, false, null);
        status.setContentSpanned(spanned);
    }
}
