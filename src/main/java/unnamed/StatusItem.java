/*
 * Pairs a DirectMessageUser with a ChatMessage and an int type, and builds the text shown for
 * them. If a draft is saved for that user, it shows the draft with a prefix; otherwise it shows
 * the message's own emoticon text. The result is cached until clearSpannableCache is called. All
 * three fields travel through the Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

public class StatusItem implements Parcelable {
    private DirectMessageUser detail;
    private ChatMessage message;
    private int type;

    public DirectMessageUser getDetail() {
        return detail;
    }

    public void setDetail(DirectMessageUser detail) {
        this.detail = detail;
    }

    public ChatMessage getMessage() {
        return message;
    }

    public void setMessage(ChatMessage message) {
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private transient Spannable spanCache;

    /**
     * The draft is looked up in StringCache by the detail's uid. Without a detail there is no
     * draft, and then message must be non-null. Emoticon size is the chat_emo_size dimension
     * converted to pixels. Because the cache is checked first, a draft saved or removed later is
     * not shown until clearSpannableCache runs.
     */
    public Spannable getDisplaySpannable() {
        if (spanCache != null) {
            return spanCache;
        }
        String draft = null;
        if (detail != null) {
            draft = StringCache.getInstance().get(detail.getUid());
        }
        int size = DisplayUtils.resDpToPx(R.dimen.chat_emo_size);
        // 有草稿时显示带"[草稿]"前缀的草稿内容，否则显示消息内容
        if (!EmptyUtils.isEmpty(draft)) {
            SpannableStringBuilder sb = SpannableStringBuilder.valueOf(draft);
            NumberUtils.parseEmoticons(size, size, sb);
            spanCache = new SpannableHelper.SpanBuilder(sb)
                    .insertSpan(0, "[草稿] ", new ThemeTextColorSpan())
                    .getBuilder();
        } else {
            // Reuses the message's own cached span, so clearing this item's cache does not rebuild
            // the message text.
            spanCache = message.getSpannableText(size, false);
        }
        return spanCache;
    }

    public void clearSpannableCache() {
        spanCache = null;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.detail, flags);
        dest.writeParcelable(this.message, flags);
        dest.writeInt(this.type);
    }

    public StatusItem() {
    }

    protected StatusItem(Parcel in) {
        // readParcelable picks the CREATOR of the class that writeParcelable recorded, so a
        // written DirectMessageUser comes back as one even though the ChatUser class loader is
        // passed.
        this.detail = in.readParcelable(ChatUser.class.getClassLoader());
        this.message = in.readParcelable(ChatMessage.class.getClassLoader());
        this.type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<StatusItem> CREATOR = new Parcelable.Creator<StatusItem>() {
        @Override
        public StatusItem createFromParcel(Parcel source) {
            return new StatusItem(source);
        }

        @Override
        public StatusItem[] newArray(int size) {
            return new StatusItem[size];
        }
    };
}
