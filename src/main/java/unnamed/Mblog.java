package unnamed;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * One status as the API sends it ("mblog"). Status.fromBean turns it into the model the screens
 * use. The transient flags are set by the code that loads or converts it.
 */
public class Mblog implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName(value = "created_at")
    private String createdAt;
    @SerializedName(value = "timestamp_text")
    private String timestampText;
    @SerializedName(value = "update_time")
    private String updateTime;
    @SerializedName(value = "id")
    private String id;
    @SerializedName(value = "idstr")
    private String idStr;
    @SerializedName(value = "text")
    private String text;
    @SerializedName(value = "source")
    private String source;
    @SerializedName(value = "favorited")
    private boolean favorited;
    @SerializedName(value = "liked")
    private boolean liked;
    @SerializedName(value = "reposts_count")
    private int repostsCount;
    @SerializedName(value = "comments_count")
    private int commentsCount;
    @SerializedName(value = "attitudes_count")
    private int attitudesCount;
    @SerializedName(value = "reads_count")
    private int readsCount;
    @SerializedName(value = "isLongText")
    private boolean isLongText;
    @SerializedName(value = "longText")
    private LongText longText;
    @SerializedName(value = "user")
    private User user;
    @SerializedName(value = "pic_ids")
    private List<String> picIds;
    @SerializedName(value = "pic_infos")
    private HashMap<String, PictureSizes> picInfos;
    @SerializedName(value = "pic_urls")
    private List<PicUrl> picUrls;
    @SerializedName(value = "url_struct")
    private List<UrlStruct> urlStructs;
    @SerializedName(value = "common_struct")
    private List<LinkStruct> commonStructs;
    @SerializedName(value = "page_info")
    private CardContent pageInfo;
    @SerializedName(value = "geo")
    private JsonElement geo;
    @SerializedName(value = "title")
    private Title title;
    @SerializedName(value = "retweeted_status")
    private Mblog retweetedStatus;
    @SerializedName(value = "comments")
    private List<Comment2> comments;
    @SerializedName(value = "is_show_bulletin")
    private int showBulletinFlag;
    @SerializedName(value = "extend_info")
    private ExtendInfo extendInfo;
    @SerializedName(value = "complaint")
    private Complaint complaint;
    @SerializedName(value = "comment_manage_info")
    private CommentManageInfo commentManageInfo;
    @SerializedName(value = "edit_config")
    private EditConfig editConfig;
    @SerializedName(value = "visible")
    private Visible visible;
    @SerializedName(value = "is_paid")
    private boolean paid;
    @SerializedName(value = "mblogtype")
    private int mblogType;
    @SerializedName(value = "promotion")
    private JsonElement promotion;

    private transient boolean retweeted;
    private transient boolean fromMobile;
    private transient boolean shareAbnormal;
    private transient boolean longTextLoaded;

    /**
     * The visibility of the status, null when the API sent none.
     */
    public static Status.VisibleInfo buildVisibilityInfo(Mblog bean) {
        if (bean == null || bean.getVisible() == null) {
            return null;
        }
        return bean.getVisible().toVisibleInfo();
    }

    /**
     * Promoted statuses and advertisements are left out of timelines.
     */
    public boolean shouldFilter() {
        return mblogType == 1 || (promotion != null && !promotion.isJsonNull());
    }

    /**
     * The card of page_info, or null when there is none or it has no known form.
     */
    public StatusUrl buildPageCard() {
        if (pageInfo == null) {
            return null;
        }
        return pageInfo.toMessage(getIdStr());
    }

    /**
     * The first common card as a link card of type 7, or null.
     */
    public StatusUrl buildCommonCard() {
        if (EmptyUtils.isEmpty(commonStructs)) {
            return null;
        }
        LinkStruct link = commonStructs.get(0);
        String url = UrlStruct.resolveUrl(link);
        if (url == null) {
            return null;
        }
        StatusUrl card = new StatusUrl(getIdStr(), url, 7);
        card.setOriginUrl(link.getUrl2());
        card.setDisplayName(link.getName());
        card.setDisplayUrl(link.getImg());
        return card;
    }

    /**
     * The place of target: the coordinates of its geo, named by its place link when it has one.
     * Null when target has no coordinates.
     */
    public Status.PlaceInfo buildCard(Mblog target) {
        if (target == null || target.getGeo() == null || !target.getGeo().isJsonObject()) {
            return null;
        }
        JsonObject geoObject = target.getGeo().getAsJsonObject();
        JsonElement coordinates = geoObject.get("coordinates");
        if (coordinates == null || !coordinates.isJsonArray() || coordinates.getAsJsonArray().size() < 2) {
            return null;
        }
        JsonArray point = coordinates.getAsJsonArray();
        Status.PlaceInfo place = new Status.PlaceInfo();
        place.setLatitude(point.get(0).getAsFloat());
        place.setLongitude(point.get(1).getAsFloat());
        if (target.getUrlStructs() != null) {
            for (UrlStruct struct : target.getUrlStructs()) {
                if (StatusUrl.typeCodeOf(struct.getObjectType()) == 5) {
                    place.setAddress(struct.getUrlTitle());
                    place.setPoiId(struct.getPageId());
                    place.setShortUrl(struct.getShortUrl());
                    place.setUrl(struct.getOriUrl());
                    break;
                }
            }
        }
        return place;
    }

    /**
     * The links in the text, keyed by their short url; null when there are none.
     */
    public HashMap<String, StatusUrl> getUrlStructMap() {
        return UrlStruct.buildPicInfoMap(urlStructs);
    }

    /**
     * The video of the page card, or null when the status has none.
     */
    public Status.VideoInfo getVideoInfo() {
        StatusUrl card = buildPageCard();
        return card == null ? null : card.getVideo();
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getTimestampText() {
        return timestampText;
    }

    public void setTimestampText(String timestampText) {
        this.timestampText = timestampText;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getId() {
        return id;
    }

    /**
     * idstr when present, otherwise id.
     */
    public String getIdStr() {
        return !EmptyUtils.isEmpty(idStr) ? idStr : id;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getRepostsCount() {
        return repostsCount;
    }

    public void setRepostsCount(int repostsCount) {
        this.repostsCount = repostsCount;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public int getAttitudesCount() {
        return attitudesCount;
    }

    public void setAttitudesCount(int attitudesCount) {
        this.attitudesCount = attitudesCount;
    }

    public int getReadsCount() {
        return readsCount;
    }

    public void setReadsCount(int readsCount) {
        this.readsCount = readsCount;
    }

    /**
     * A status whose full text was requested is not truncated, whatever the flag says.
     */
    public boolean isLongText() {
        return isLongText && !longTextLoaded;
    }

    public void setIsLongText(boolean isLongText) {
        this.isLongText = isLongText;
    }

    public void setLongTextLoaded(boolean longTextLoaded) {
        this.longTextLoaded = longTextLoaded;
    }

    public LongText getLongText() {
        return longText;
    }

    public void setLongText(LongText longText) {
        this.longText = longText;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<String> getPicIds() {
        return picIds;
    }

    public void setPicIds(List<String> picIds) {
        this.picIds = picIds;
    }

    public HashMap<String, PictureSizes> getPicInfos() {
        return picInfos;
    }

    public void setPicInfos(HashMap<String, PictureSizes> picInfos) {
        this.picInfos = picInfos;
    }

    public List<PicUrl> getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(List<PicUrl> picUrls) {
        this.picUrls = picUrls;
    }

    public List<UrlStruct> getUrlStructs() {
        return urlStructs;
    }

    public void setUrlStructs(List<UrlStruct> urlStructs) {
        this.urlStructs = urlStructs;
    }

    public List<LinkStruct> getCommonStructs() {
        return commonStructs;
    }

    public void setCommonStructs(List<LinkStruct> commonStructs) {
        this.commonStructs = commonStructs;
    }

    public CardContent getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(CardContent pageInfo) {
        this.pageInfo = pageInfo;
    }

    public JsonElement getGeo() {
        return geo;
    }

    public void setGeo(JsonElement geo) {
        this.geo = geo;
    }

    public Title getTitle() {
        return title;
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    public Status.TitleInfo getTitleInfo() {
        return title == null ? null : title.toTitleInfo();
    }

    public Mblog getRetweetedStatus() {
        return retweetedStatus;
    }

    public void setRetweetedStatus(Mblog retweetedStatus) {
        this.retweetedStatus = retweetedStatus;
    }

    public boolean isRetweeted() {
        return retweeted;
    }

    public void setRetweeted(boolean retweeted) {
        this.retweeted = retweeted;
    }

    public List<Comment2> getComments() {
        return comments;
    }

    public void setComments(List<Comment2> comments) {
        this.comments = comments;
    }

    public int getShowBulletinFlag() {
        return showBulletinFlag;
    }

    public void setShowBulletinFlag(int showBulletinFlag) {
        this.showBulletinFlag = showBulletinFlag;
    }

    public ExtendInfo getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(ExtendInfo extendInfo) {
        this.extendInfo = extendInfo;
    }

    public Complaint getComplaint() {
        return complaint;
    }

    public void setComplaint(Complaint complaint) {
        this.complaint = complaint;
    }

    public CommentManageInfo getCommentManageInfo() {
        return commentManageInfo;
    }

    public void setCommentManageInfo(CommentManageInfo commentManageInfo) {
        this.commentManageInfo = commentManageInfo;
    }

    public EditConfig getEditConfig() {
        return editConfig;
    }

    public void setEditConfig(EditConfig editConfig) {
        this.editConfig = editConfig;
    }

    public Visible getVisible() {
        return visible;
    }

    public boolean isPaid() {
        return paid;
    }

    public boolean isFromMobile() {
        return fromMobile;
    }

    public void setFromMobile(boolean fromMobile) {
        this.fromMobile = fromMobile;
    }

    public boolean isShareAbnormal() {
        return shareAbnormal;
    }

    public void setShareAbnormal(boolean shareAbnormal) {
        this.shareAbnormal = shareAbnormal;
    }

    public static class PicUrl implements Serializable {
        @SerializedName(value = "thumbnail_pic")
        private String thumbnailPic;

        public String getThumbnailPic() {
            return thumbnailPic;
        }

        public void setThumbnailPic(String thumbnailPic) {
            this.thumbnailPic = thumbnailPic;
        }
    }

    public static class LongText implements Serializable {
        @SerializedName(value = "longTextContent")
        private String longTextContent;
        @SerializedName(value = "content")
        private String content;

        /**
         * The full text: longTextContent, or content when that is empty.
         */
        public String getContentOrLongText() {
            return !EmptyUtils.isEmpty(longTextContent) ? longTextContent : content;
        }
    }

    public static class Title implements Serializable {
        @SerializedName(value = "text")
        private String text;
        @SerializedName(value = "base_color")
        private int baseColor;

        public String getText() {
            return text;
        }

        public Status.TitleInfo toTitleInfo() {
            Status.TitleInfo info = new Status.TitleInfo();
            info.setDesc(text);
            info.setType(baseColor);
            return info;
        }
    }

    /**
     * Whatever extend_info holds, kept as it came.
     */
    public static class ExtendInfo extends HashMap<String, JsonElement> {
    }

    public static class Complaint implements Serializable {
        @SerializedName(value = "url")
        private String url;
        @SerializedName(value = "content")
        private String content;
        @SerializedName(value = "class_type")
        private String classType;
        @SerializedName(value = "class_desc")
        private String classDesc;
        @SerializedName(value = "mid")
        private String statusId;

        public Status.Complaint toComplaint() {
            Status.Complaint complaint = new Status.Complaint();
            complaint.setUrl(url);
            complaint.setContent(content);
            complaint.setClassType(classType);
            complaint.setClassDesc(classDesc);
            complaint.setStatusId(statusId);
            return complaint;
        }
    }

    public static class CommentManageInfo implements Serializable {
        @SerializedName(value = "comment_manage_button")
        private int manageButton;
        @SerializedName(value = "comment_permission_type")
        private int permissionType;
        @SerializedName(value = "approval_comment_type")
        private int approvalType;

        public Status.CommentManage toCommentManage() {
            Status.CommentManage manage = new Status.CommentManage();
            manage.setCanManage(manageButton == 1);
            manage.setPermissionType(permissionType);
            manage.setApprovalType(approvalType);
            return manage;
        }
    }

    public static class EditConfig implements Serializable {
        @SerializedName(value = "edited")
        private boolean edited;
        @SerializedName(value = "can_edit")
        private boolean canEdit;
        @SerializedName(value = "scheme")
        private String scheme;

        public Status.EditConfig toEditConfig() {
            Status.EditConfig config = new Status.EditConfig();
            config.setEdited(edited);
            config.setCanEdited(canEdit);
            config.setScheme(scheme);
            return config;
        }
    }

    public static class Visible implements Serializable {
        @SerializedName(value = "type")
        private int type;
        @SerializedName(value = "list_id")
        private String listId;

        public Status.VisibleInfo toVisibleInfo() {
            Status.VisibleInfo info = new Status.VisibleInfo();
            info.setType(type);
            info.setListId(listId);
            return info;
        }
    }
}
