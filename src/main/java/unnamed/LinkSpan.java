package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.Spanned;
import android.view.View;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.dalsaza.share.module.profile.PersonalHomepageActivity;
import com.dalsaza.share.module.status.StatusTopicActivity;
import com.dalsaza.share.module.topic.TopicHomePageActivity;
import com.dalsaza.share.module.util.HttpDispatchActivity;

/**
 * A mention, topic or web link inside a text. A tap opens its screen; a long press shows its menu
 * (StatusDialogs.showMentionMenu).
 */
public class LinkSpan extends TouchSpan {
    public static final String MENTION_SCHEME = "com.dalsaza.share.mention:";
    public static final String TOPIC_SCHEME = "com.dalsaza.share.topic:";

    private static final Pattern MENTION = Pattern.compile("(?<![A-Za-z0-9.])@[\\w\\u4e00-\\u9fa5\\-]{1,30}");
    private static final Pattern TOPIC = Pattern.compile("#[^#\\r\\n]{1,64}#");

    public final int start;
    public final int end;
    public final String url;

    public LinkSpan(int start, int end, String url) {
        this.start = start;
        this.end = end;
        this.url = url;
    }

    /**
     * Puts a span on each "@name" and "#topic#" of the text that no other tappable span covers.
     */
    public static void addMentionsAndTopics(Spannable text) {
        add(text, MENTION.matcher(text), MENTION_SCHEME, 1);
        add(text, TOPIC.matcher(text), TOPIC_SCHEME, 0);
    }

    private static void add(Spannable text, Matcher matcher, String scheme, int skip) {
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            if (text.getSpans(start, end, TouchSpan.class).length > 0) {
                continue;
            }
            LinkSpan span = new LinkSpan(start, end, scheme + matcher.group().substring(skip));
            text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * The user name of a mention link, without the scheme and a leading "@".
     */
    static String getUserName(String url) {
        String name = url.substring(MENTION_SCHEME.length());
        return name.startsWith("@") ? name.substring(1) : name;
    }

    /**
     * The topic name of a topic link, without the "#" marks.
     */
    static String getTopicName(String url) {
        String name = url.substring(TOPIC_SCHEME.length());
        return name.length() > 2 && name.startsWith("#") && name.endsWith("#") ? name.substring(1, name.length() - 1) : name;
    }

    public static void open(Context context, String url) {
        if (url.startsWith(MENTION_SCHEME)) {
            context.startActivity(PersonalHomepageActivity.createIntent(context, null, getUserName(url)));
        } else if (url.startsWith(TOPIC_SCHEME)) {
            context.startActivity(TopicHomePageActivity.createIntent(context, getTopicName(url), false));
        } else if (!WeiboUrls.openUri(context, android.net.Uri.parse(url), false)) {
            HttpDispatchActivity.open(context, url);
        }
    }

    @Override
    public void onSpanClick(View view) {
        open(view.getContext(), url);
    }

    @Override
    public void onSpanLongClick(View view) {
        showMenu(view.getContext(), url);
    }

    public static void showMenu(final Context context, final String url) {
        final ArrayList<Integer> keys = new ArrayList<>();
        android.app.Dialog dialog = StatusDialogs.showMentionMenu(context, url, keys, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onMenuItem(context, url, keys.get(which));
            }
        });
        if (dialog != null) {
            dialog.show();
        }
    }

    private static void onMenuItem(Context context, String url, int key) {
        boolean mention = url.startsWith(MENTION_SCHEME);
        boolean topic = url.startsWith(TOPIC_SCHEME);
        String text = mention ? "@" + getUserName(url) : topic ? "#" + getTopicName(url) + "#" : url;
        switch (key) {
            case 1:
            case 4:
                open(context, url);
                break;
            case 2:
            case 6:
                ClipboardUtils.copyWithToast(text);
                break;
            case 3:
                if (context instanceof android.app.Activity) {
                    ShareHistory.share((android.app.Activity) context, new ShareHistory.Entry(text, mention || topic ? null : url));
                }
                break;
            case 5:
                context.startActivity(StatusTopicActivity.newIntent(context, getTopicName(url)));
                break;
            case 7:
                IntentUtils.openUrl(context, url);
                break;
            case 8:
                StatusDialogs.showBlockKeywordDialog(context, getTopicName(url), null);
                break;
            case 9:
                StatusDialogs.showBlockKeywordDialog(context, getUserName(url), null);
                break;
        }
    }
}
