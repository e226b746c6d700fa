/*
 * Serializable bean holding the data of one content detail page: text fields, a list of
 * ArticleItem entries, an owning Status, a ChatUser, contact details, two flags, a rating and an
 * ArrayList of ImageInfo. Accessors only store and return references, so a list passed in or
 * handed out is the same object the caller holds, and changes on either side show on the other.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 内容详情页数据
 */
public class DetailInfo implements Serializable {
    /**
     * No serialVersionUID is declared, so Java serialization derives one from the class shape;
     * adding, removing or retyping a field makes streams written with the old shape fail to read.
     */
    private String code;

    private String title;

    private String subtitle;

    /**
     * coverUrl, note and rating have setters but no getter in this class.
     */
    private String coverUrl;

    private String description;

    private List<ArticleItem> items;

    private String url;

    private Status owner;

    private ChatUser info;

    private String tag;

    private String note;

    /**
     * favorite and open default to false and rating to 0 until set.
     */
    private boolean favorite;

    private String phone;

    private String address;

    private boolean open;

    private float rating;

    private ArrayList<ImageInfo> comments;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<ArticleItem> getItems() {
        return items;
    }

    public void setItems(List<ArticleItem> items) {
        this.items = items;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Status getOwner() {
        return owner;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setOwner(Status owner) {
        this.owner = owner;
    }

    public ChatUser getInfo() {
        return info;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setInfo(ChatUser info) {
        this.info = info;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTag() {
        return tag;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getAddress() {
        return address;
    }

    public ArrayList<ImageInfo> getComments() {
        return comments;
    }

    /**
     * Unlike the other setters it returns this, so it can be used inline, e.g. new
     * DetailInfo().setComments(list).
     */
    public DetailInfo setComments(ArrayList<ImageInfo> comments) {
        this.comments = comments;
        return this;
    }
}
