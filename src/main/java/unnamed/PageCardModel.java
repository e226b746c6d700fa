package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * A page (topic, super topic, place ...) that a status can be published to, as the hot page list
 * and the page search show it.
 */
public class PageCardModel implements Parcelable {
    @SerializedName(value = "image")
    private String image;
    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "description")
    private String description;
    @SerializedName(value = "categoryName")
    private String categoryName;
    @SerializedName(value = "icon")
    private String icon;
    @SerializedName(value = "miniIcon")
    private String miniIcon;
    @SerializedName(value = "objectId")
    private String objectId;
    @SerializedName(value = "containerId")
    private String containerId;
    @SerializedName(value = "content")
    private String content;
    @SerializedName(value = "type")
    private String type;
    @SerializedName(value = "pageId")
    private String pageId;
    @SerializedName(value = "pageTag")
    private String pageTag;

    public PageCardModel() {
    }

    /**
     * The cards of the list and of its card groups that name a page: the title is title_sub, the
     * cover pic, the description desc1, and the container id is read from the scheme.
     */
    public static ArrayList<PageCardModel> fromCardList(CardList cardList) {
        ArrayList<PageCardModel> pages = new ArrayList<>();
        if (cardList == null || cardList.getCards() == null) {
            return pages;
        }
        for (CardList.Card card : cardList.getCards()) {
            if (card.getCardGroup() != null) {
                for (CardList.Card child : card.getCardGroup()) {
                    addCard(pages, child);
                }
            } else {
                addCard(pages, card);
            }
        }
        return pages;
    }

    private static void addCard(List<PageCardModel> pages, CardList.Card card) {
        if (card == null || EmptyUtils.isEmpty(card.getTitleSub())) {
            return;
        }
        PageCardModel page = new PageCardModel();
        page.setTitle(card.getTitleSub());
        page.setImage(card.getPicUrl());
        page.setDescription(card.getDesc1());
        page.setCategoryName(card.getDesc2());
        page.setContainerId(WeiboUrls.getContainerId(card.getScheme()));
        page.setPageId(page.getContainerId());
        page.setPageTag(card.getTitleSub());
        pages.add(page);
    }

    public static ArrayList<PageCardModel> fromSearchResult(CardListResponse response) {
        ArrayList<PageCardModel> pages = new ArrayList<>();
        if (response == null || response.getCards() == null) {
            return pages;
        }
        for (PageCard card : response.getCards()) {
            pages.add(card.toModel());
        }
        return pages;
    }

    /**
     * A page made of the typed keyword alone, for when no result matches it.
     */
    public static PageCardModel fromKeyword(String keyword) {
        PageCardModel page = new PageCardModel();
        page.setTitle(keyword);
        page.setPageTag(keyword);
        return page;
    }

    public String getCoverUrl() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The tag the title is matched by, such as the topic text inside "#...#".
     */
    public String getTitleExtra() {
        return pageTag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getAvatarUrl() {
        return !EmptyUtils.isEmpty(icon) ? icon : miniIcon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMiniIcon(String miniIcon) {
        this.miniIcon = miniIcon;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getContainerId() {
        return containerId;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageTag() {
        return pageTag;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    /**
     * Two entries are the same page when their page ids, or without ids their titles, match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PageCardModel)) {
            return false;
        }
        PageCardModel that = (PageCardModel) o;
        if (pageId != null || that.pageId != null) {
            return pageId != null && pageId.equals(that.pageId);
        }
        return title != null && title.equals(that.title);
    }

    @Override
    public int hashCode() {
        if (pageId != null) {
            return pageId.hashCode();
        }
        return title == null ? 0 : title.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.categoryName);
        dest.writeString(this.icon);
        dest.writeString(this.miniIcon);
        dest.writeString(this.objectId);
        dest.writeString(this.containerId);
        dest.writeString(this.content);
        dest.writeString(this.type);
        dest.writeString(this.pageId);
        dest.writeString(this.pageTag);
    }

    protected PageCardModel(Parcel in) {
        this.image = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.categoryName = in.readString();
        this.icon = in.readString();
        this.miniIcon = in.readString();
        this.objectId = in.readString();
        this.containerId = in.readString();
        this.content = in.readString();
        this.type = in.readString();
        this.pageId = in.readString();
        this.pageTag = in.readString();
    }

    public static final Parcelable.Creator<PageCardModel> CREATOR = new Parcelable.Creator<PageCardModel>() {
        @Override
        public PageCardModel createFromParcel(Parcel source) {
            return new PageCardModel(source);
        }

        @Override
        public PageCardModel[] newArray(int size) {
            return new PageCardModel[size];
        }
    };
}
