package unnamed;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Comment entry, also used for likes converted by AttitudeItem. Nested replies are in comments;
 * the comment being answered is in replyComment.
 */
public class Comment2 {
    @JsonField(name = "created_at")
    private String createdAt;
    @JsonField(name = "id")
    private long id;
    @JsonField(name = "rootid")
    private long rootId;
    @JsonField(name = "text")
    private String text;
    @JsonField(name = "source_allowclick")
    private int allowClick;
    @JsonField(name = "source_type")
    private int sourceType;
    @JsonField(name = "source")
    private String source;
    @JsonField(name = "user")
    private User user;
    @JsonField(name = "idstr")
    private String idStr;
    @JsonField(name = "status")
    private Mblog status;
    @JsonField(name = "comments")
    private List<Comment2> comments;
    @JsonField(name = "more_info")
    private UserList moreInfo;
    @JsonField(name = "reply_comment")
    private Comment2 replyComment;
    @JsonField(name = "total_number")
    private int totalNumber;
    @JsonField(name = "liked")
    private boolean liked;
    @JsonField(name = "isLikedByMblogAuthor")
    private boolean likedByMblogAuthor;
    @JsonField(name = "likeByAuthorFormat")
    private String likeByAuthorFormat;
    /**
     * like_counts and like_count are separate JSON fields, and each has its own getter.
     */
    @JsonField(name = "like_counts")
    private long likeCounts;
    @JsonField(name = "like_count")
    private long likeCount;
    @JsonField(name = "url_struct")
    private List<UrlStruct> urlStruct;
    @JsonField(name = "url_objects")
    private List<UrlObject> urlObjects;
    @JsonField(name = "pic_infos")
    private HashMap<String, PictureSizes> picInfos;
    @JsonField(name = "like_type")
    private int likeType;
    /**
     * Per-comment flag, separate from the list-level flag with the same JSON name on CommentList.
     */
    @JsonField(name = "isShowPhotoLink")
    private boolean showPhotoLink;

    /**
     * Maps link text to StatusUrl for picture links. urlStruct takes priority; urlObjects is used
     * only when urlStruct is null and picInfos is present. Returns null when nothing matched.
     */
    public HashMap<String, StatusUrl> buildPicInfos() {
        HashMap<String, StatusUrl> map = null;
        if (this.urlStruct != null) {
            map = UrlStruct.buildPicInfoMap(this.urlStruct);
        } else if (!(this.urlObjects == null || this.picInfos == null)) {
            for (UrlObject urlObj : this.urlObjects) {
                // Only the first pic id of each object is used. Objects missing the wrapper, the
                // info or the pic ids are skipped.
                if (!(urlObj.getObject() == null || urlObj.getObject().getObjectInfo() == null || EmptyUtils.isEmpty((Collection) urlObj.getObject().getObjectInfo().getPicIds()))) {
                    UrlObject.UrlObjectWrapper.UrlObjectInfo objectInfo = urlObj.getObject().getObjectInfo();
                    String picId = (String) objectInfo.getPicIds().get(0);
                    PictureSizes pictureSizes = (PictureSizes) this.picInfos.get(picId);
                    // The original URL is the map key, so entries without it or without picture
                    // sizes are dropped.
                    if (!(pictureSizes == null || urlObj.getUrlOri() == null)) {
                        String bind = pictureSizes.getBestUrl();
                        StatusUrl u = new StatusUrl(bind, 1);
                        u.setShortUrl(urlObj.getUrlOri());
                        u.setDisplayName(objectInfo.getDisplayName());
                        u.setImageUrl(ImageInfo.fromPicture(bind, picId, pictureSizes));
                        // The map is created lazily, so the result stays null when no object
                        // matches.
                        if (map == null) {
                            map = new HashMap();
                        }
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
                // A null text removes every entry, which can leave an empty map rather than null.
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
        @JsonField(name = "user_list")
        private List<User> userList;

        public List<User> getUserList() {
            return this.userList;
        }
    }
}
