/*
 * Decides whether a piece of content should carry a blacklist tip and, when it should, renders the
 * tip text as a tinted span and a cached StaticLayout. createBlackListTip first checks the user's
 * uid against BlackListCache and then falls back to keyword matching on the content, returning a
 * tip only on a hit. Only the three int fields travel through the Parcel, so a restored tip
 * rebuilds its span and layout on first use.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.StaticLayout;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class ContentTip implements Parcelable {

    @SerializedName(value = "type")
    int type;

    @SerializedName(value = "blackType")
    int blackType; // 0 标识内容命中 1 标识用户命中

    @SerializedName(value = "contentType")
    int contentType;

    /**
     * Returns null when nothing matches. The user check runs only when a uid is present and the
     * cache holds user entries; a RuntimeException from it is printed and treated as no hit. The
     * content scan takes the first entry with a non-null key, state 0 and a key found inside
     * content, and returns null early on an empty cache list. The argument type becomes
     * contentType while the tip's own type is always 0: createBlackListTip(1, text, user) with a
     * hit gives ContentTip(0, blackType, 1).
     */
    public static ContentTip createBlackListTip(int type, String content, User userDetail) {
        boolean hit = false;
        int blackType = 0;
        if (userDetail != null && userDetail.getUid() != null && BlackListCache.getUserCount() > 0) {
            try {
                hit = BlackListCache.containsKeyword(1, userDetail.getUid());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (hit) {
                blackType = 1;
            }
        }
        if (!hit) {
            List<BlackList> entries = BlackListCache.getCache();
            if (EmptyUtils.isEmpty(entries)) {
                return null;
            }
            for (int i = 0; i < entries.size(); i++) {
                BlackList entry = entries.get(i);
                if (entry.getKey() != null && entry.getState() == 0
                        && content != null && content.contains(entry.getKey())) {
                    Logger.logInfo("black list content : %s", entry.getKey());
                    hit = true;
                    blackType = 0;
                    break;
                }
            }
        }
        if (hit) {
            return new ContentTip(0, blackType, type);
        }
        return null;
    }

    public ContentTip(int type, int blackType, int contentType) {
        this.type = type;
        this.blackType = blackType;
        this.contentType = contentType;
    }

    public int getBlackType() {
        return blackType;
    }

    /**
     * Tips from createBlackListTip have type 0 and so take the first branch, where contentType 0
     * picks tip_sample_theme and any other value picks tip_sample_column_or_article. Only type 1
     * gives content_blocked_message.
     */
    public int getTipTextResId() {
        if (type != 1) {
            return contentType == 0 ? R.string.tip_sample_theme : R.string.tip_sample_column_or_article;
        }
        return R.string.content_blocked_message;
    }

    private transient StaticLayout layoutCache;

    /**
     * Built on the first call from getSpannableText. isTopic only matters for that call; later
     * calls return the cached layout whatever they pass.
     */
    public StaticLayout getLayout(boolean isTopic) {
        if (layoutCache == null) {
            layoutCache = ViewLayoutHelper.getInstance().createLayout(getSpannableText(), isTopic);
        }
        return layoutCache;
    }

    private transient Spannable spanCache;

    /**
     * The tint comes from an override of getTintColor that asks ThemeManager each time it is
     * called, not from a color fixed when the span is built.
     */
    public Spannable getSpannableText() {
        if (spanCache == null) {
            spanCache = new SpannableHelper.SpanBuilder()
                    .appendSpan(ResourceUtils.getString(getTipTextResId()), new TintedSpan() {
                        @Override
                        public int getTintColor() {
                            return ThemeManager.getInstance().getAppBarColor();
                        }
                    }).getBuilder();
        }
        return spanCache;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.blackType);
        dest.writeInt(this.contentType);
    }

    protected ContentTip(Parcel in) {
        this.type = in.readInt();
        this.blackType = in.readInt();
        this.contentType = in.readInt();
    }

    public static final Parcelable.Creator<ContentTip> CREATOR = new Parcelable.Creator<ContentTip>() {
        @Override
        public ContentTip createFromParcel(Parcel source) {
            return new ContentTip(source);
        }

        @Override
        public ContentTip[] newArray(int size) {
            return new ContentTip[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
