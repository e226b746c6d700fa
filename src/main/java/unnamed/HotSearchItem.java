package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the hot searches: a topic title, its picture and how many discuss it.
 */
public class HotSearchItem implements Parcelable {
    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "imageUrl")
    private String imageUrl;
    @SerializedName(value = "discussCount")
    private long discussCount;

    public HotSearchItem() {
    }

    public HotSearchItem(String title, String imageUrl, long discussCount) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.discussCount = discussCount;
    }

    /**
     * The cards of the hot search list and of its card groups that carry a title.
     */
    public static ArrayList<HotSearchItem> from(CardList cardList) {
        ArrayList<HotSearchItem> items = new ArrayList<>();
        if (cardList == null || cardList.getCards() == null) {
            return items;
        }
        for (CardList.Card card : cardList.getCards()) {
            if (card.getCardGroup() != null) {
                for (CardList.Card child : card.getCardGroup()) {
                    addCard(items, child);
                }
            } else {
                addCard(items, card);
            }
        }
        return items;
    }

    private static void addCard(ArrayList<HotSearchItem> items, CardList.Card card) {
        String title = !EmptyUtils.isEmpty(card.getTitleSub()) ? card.getTitleSub() : card.getDesc();
        if (EmptyUtils.isEmpty(title)) {
            return;
        }
        String count = !EmptyUtils.isEmpty(card.getDescExtra()) ? card.getDescExtra() : card.getDesc2();
        items.add(new HotSearchItem(title, card.getPicUrl(), parseCount(count)));
    }

    public static ArrayList<HotSearchItem> from(ItemListResponse response) {
        ArrayList<HotSearchItem> items = new ArrayList<>();
        if (response == null || response.getItems() == null) {
            return items;
        }
        for (ItemListResponse.Item item : response.getItems()) {
            if (!EmptyUtils.isEmpty(item.getTitle())) {
                items.add(new HotSearchItem(item.getTitle(), null, parseCount(item.getNumber())));
            }
        }
        return items;
    }

    /**
     * The first run of digits in text, so "12345 discussions" gives 12345. 0 when there is none.
     */
    static long parseCount(String text) {
        if (text == null) {
            return 0;
        }
        long value = 0;
        boolean found = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                value = value * 10 + (c - '0');
                found = true;
            } else if (found) {
                break;
            }
        }
        return value;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getDiscussCount() {
        return discussCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.imageUrl);
        dest.writeLong(this.discussCount);
    }

    protected HotSearchItem(Parcel in) {
        this.title = in.readString();
        this.imageUrl = in.readString();
        this.discussCount = in.readLong();
    }

    public static final Parcelable.Creator<HotSearchItem> CREATOR = new Parcelable.Creator<HotSearchItem>() {
        @Override
        public HotSearchItem createFromParcel(Parcel source) {
            return new HotSearchItem(source);
        }

        @Override
        public HotSearchItem[] newArray(int size) {
            return new HotSearchItem[size];
        }
    };
}
