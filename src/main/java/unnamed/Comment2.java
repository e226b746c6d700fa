/*
 * Gson model of one comment. It is also the target for converted likes and serves as its own child
 * and reply type. Beyond getters and setters, buildPicInfos turns the comment's link metadata into
 * a map from link text to StatusUrl. It prefers the url_struct list, handled by
 * UrlStruct.buildPicInfoMap, and otherwise pairs url_objects with pic_infos. It then drops links
 * that are absent from the text. Nested comments, replyComment and status are held by reference.
 */
package unnamed;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class Comment2 {
    @SerializedName(value = "created_at")
    private String createdAt;
    @SerializedName(value = "id")
    private long id;
    @SerializedName(value = "rootid")
    private long rootId;
    @SerializedName(value = "text")
    private String text;
    @SerializedName(value = "source_allowclick")
    private int allowClick;
    @SerializedName(value = "source_type")
    private int sourceType;
    @SerializedName(value = "source")
    private String source;
    @SerializedName(value = "user")
    private User user;
    @SerializedName(value = "idstr")
    private String idStr;
    @SerializedName(value = "status")
    private Mblog status;
    /**
     * Child comments of this one; setComments replaces the whole list.
     */
    @SerializedName(value = "comments")
    private List<Comment2> comments;
    @SerializedName(value = "more_info")
    private UserList moreInfo;
    @SerializedName(value = "reply_comment")
    private Comment2 replyComment;
    @SerializedName(value = "total_number")
    private int totalNumber;
    @SerializedName(value = "liked")
    private boolean liked;
    @SerializedName(value = "isLikedByMblogAuthor")
    private boolean likedByMblogAuthor;
    @SerializedName(value = "likeByAuthorFormat")
    private String likeByAuthorFormat;
    /**
     * likeCounts and likeCount come from separate JSON keys with separate getters, and neither is
     * derived from the other.
     */
    @SerializedName(value = "like_counts")
    private long likeCounts;
    @SerializedName(value = "like_count")
    private long likeCount;
    /**
     * When non-null, this takes precedence in buildPicInfos over urlObjects and picInfos.
     */
    @SerializedName(value = "url_struct")
    private List<UrlStruct> urlStruct;
    @SerializedName(value = "url_objects")
    private List<UrlObject> urlObjects;
    /**
     * Keyed by picture id and looked up with the first id in each url object's pic_ids.
     */
    @SerializedName(value = "pic_infos")
    private HashMap<String, PictureSizes> picInfos;
    /**
     * 0 unless set. AttitudeItem sets 1 for a liked comment and 2 for a liked status.
     */
    @SerializedName(value = "like_type")
    private int likeType;
    @SerializedName(value = "isShowPhotoLink")
    private boolean showPhotoLink;

    /**
     * Returns null when no link produced an entry; a non-null map can still end up empty after
     * filtering. A non-null urlStruct is used even when it is empty, and in that case urlObjects
     * is never consulted.
     */
    public HashMap<String, StatusUrl> buildPicInfos() {
        HashMap<String, StatusUrl> map = null;
        if (this.urlStruct != null) {
            map = UrlStruct.buildPicInfoMap(this.urlStruct);
        } else if (!(this.urlObjects == null || this.picInfos == null)) {
            // Each url object needs an object, object info and at least one pic id. Only the first
            // pic id is used. Objects whose id has no size entry, or that lack url_ori, are
            // skipped.
            for (UrlObject urlObj : this.urlObjects) {
                if (!(urlObj.getObject() == null || urlObj.getObject().getObjectInfo() == null || EmptyUtils.isEmpty((Collection) urlObj.getObject().getObjectInfo().getPicIds()))) {
                    UrlObject.UrlObjectWrapper.UrlObjectInfo objectInfo = urlObj.getObject().getObjectInfo();
                    String picId = (String) objectInfo.getPicIds().get(0);
                    PictureSizes pictureSizes = (PictureSizes) this.picInfos.get(picId);
                    if (!(pictureSizes == null || urlObj.getUrlOri() == null)) {
                        // The best URL serves as both the StatusUrl target and the image source,
                        // with type 1, as for picture links in UrlStruct.
                        String bind = pictureSizes.getBestUrl();
                        StatusUrl u = new StatusUrl(bind, 1);
                        u.setShortUrl(urlObj.getUrlOri());
                        u.setDisplayName(objectInfo.getDisplayName());
                        u.setImageUrl(ImageInfo.fromPicture(bind, picId, pictureSizes));
                        // The map is created lazily, so the method still returns null when every
                        // object was skipped.
                        if (map == null) {
                            map = new HashMap();
                        }
                        // Keyed by url_ori, so a later object with the same url_ori replaces the
                        // earlier one.
                        map.put(urlObj.getUrlOri(), u);
                    }
                }
            }
        }
        // Keep only the links that actually appear in the comment text
        if (!EmptyUtils.isEmpty(map)) {
            Iterator<String> it = map.keySet().iterator();
            while (it.hasNext()) {
                String url = (String) it.next();
                // A null text removes every entry. Example: keys "a" and "b" with text "see a"
                // leave only "a".
                if (this.text == null || !this.text.contains(url)) {
                    it.remove();
                }
            }
        }
        return map;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setAllowClick(int allowClick) {
        this.allowClick = allowClick;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    public void setStatus(Mblog status) {
        this.status = status;
    }

    public void setReplyComment(Comment2 replyComment) {
        this.replyComment = replyComment;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public String getText() {
        return this.text;
    }

    public String getSource() {
        return this.source;
    }

    public User getUser() {
        return this.user;
    }

    public String getIdStr() {
        return this.idStr;
    }

    public Mblog getStatus() {
        return this.status;
    }

    public Comment2 getReplyComment() {
        return this.replyComment;
    }

    public boolean isLiked() {
        return this.liked;
    }

    public boolean isLikedByMblogAuthor() {
        return this.likedByMblogAuthor;
    }

    public String getLikeByAuthorFormat() {
        return this.likeByAuthorFormat;
    }

    public void setLikeByAuthorFormat(String likeByAuthorFormat) {
        this.likeByAuthorFormat = likeByAuthorFormat;
    }

    public long getLikeCounts() {
        return this.likeCounts;
    }

    public long getLikeCount() {
        return this.likeCount;
    }

    public long getRootId() {
        return this.rootId;
    }

    public List<Comment2> getComments() {
        return this.comments;
    }

    public void setComments(List<Comment2> list) {
        this.comments = list;
    }

    public int getTotalNumber() {
        return this.totalNumber;
    }

    public UserList getMoreInfo() {
        return this.moreInfo;
    }

    public int getLikeType() {
        return this.likeType;
    }

    public void setLikeType(int likeType) {
        this.likeType = likeType;
    }

    public boolean isShowPhotoLink() {
        return this.showPhotoLink;
    }

    public void setShowPhotoLink(boolean showPhotoLink) {
        this.showPhotoLink = showPhotoLink;
    }

    public static class UserList {
        @SerializedName(value = "user_list")
        private List<User> userList;

        public List<User> getUserList() {
            return this.userList;
        }
    }
}
