/*
 * Represents one unsent post, comment or reply: its text, attachments, target status or comment,
 * timing and send state. These are kept as flat string and number fields that map to JSON names,
 * and the class is Parcelable for passing between screens. Richer values are stored serialized in
 * string fields and are decoded on first access and then cached: share parameters in extra,
 * attached files in urls, location in address, and the target status in targetStatusJson. The
 * setters for share parameters and files write the string form back at once. Helpers resolve which
 * stored account sends the draft, and so whether the signed client API applies.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.google.gson.annotations.SerializedName;
import android.widget.TextView;

public class StatusDraft implements Parcelable {

    /**
     * Status values that loadDefaultDrafts treats as ordinary drafts; drafts at any other status
     * are left out of that list.
     */
    public static final Integer[] DEFAULT_STATUSES = new Integer[]{0, 2, 3};
    @SerializedName("id")
    private Long id;
    @SerializedName("content")
    private String content;
    @SerializedName("date")
    private Date date;
    @SerializedName("urls")
    private String urls;
    @SerializedName("uid")
    private String uid;
    @SerializedName("targetStatusJson")
    private String targetStatusJson;
    @SerializedName("targetStatusId")
    private String targetStatusId;
    @SerializedName("targetCommentId")
    private String targetCommentId;
    @SerializedName("targetCommentUserName")
    private String targetCommentUserName;
    @SerializedName("targetCommentContent")
    private String targetCommentContent;
    @SerializedName("assignGroupIdStr")
    private String assignGroupIdStr;
    @SerializedName("assignGroupType")
    private Integer assignGroupType;
    @SerializedName("address")
    private String address;
    @SerializedName("publishTiming")
    private Long publishTiming;
    @SerializedName("isCommentOrigin")
    private Integer isCommentOrigin;
    /**
     * Send state; being primitive, it is 0 for a new draft and never null, unlike the boxed fields
     * around it.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("isMention")
    private Integer isMention;
    @SerializedName("state")
    private Integer state;
    @SerializedName("extra")
    private String extra;
    @SerializedName("type")
    private Integer type;
    @SerializedName("parentType")
    private Integer parentType;
    private int index;

    private String remark;

    private AdInfo mediaInfo;

    /**
     * Cached decoded form of extra, built on the first getShareParams call.
     */
    private ShareParams shareParams;

    /**
     * Cached decoded form of urls, null until getFileRefs first decodes it or setFileRefs sets it.
     */
    private ArrayList<FileRef> fileRefs;

    /**
     * Cached results of buildStatus and of parsing targetStatusJson. transient keeps them out of
     * Java serialization and Gson output, and they are not written to the parcel.
     */
    transient Status statusModel;
    transient Status targetStatus;//反序列化
    public StatusDraft() {
    }

    /**
     * Full constructor covering only the mapped fields; the cached and parcel-only fields stay at
     * their defaults.
     */
    public StatusDraft(Long id, String content, Date date, String urls, String uid, String targetStatusJson,
                       String targetStatusId, String targetCommentId, String targetCommentUserName,
                       String targetCommentContent, String assignGroupIdStr, Integer assignGroupType,
                       String address, Long publishTiming, Integer isCommentOrigin, int status,
                       Integer isMention, Integer state, String extra, Integer type, Integer parentType) {
        this.id = id;
        this.content = content;
        this.date = date;
        this.urls = urls;
        this.uid = uid;
        this.targetStatusJson = targetStatusJson;
        this.targetStatusId = targetStatusId;
        this.targetCommentId = targetCommentId;
        this.targetCommentUserName = targetCommentUserName;
        this.targetCommentContent = targetCommentContent;
        this.assignGroupIdStr = assignGroupIdStr;
        this.assignGroupType = assignGroupType;
        this.address = address;
        this.publishTiming = publishTiming;
        this.isCommentOrigin = isCommentOrigin;
        this.status = status;
        this.isMention = isMention;
        this.state = state;
        this.extra = extra;
        this.type = type;
        this.parentType = parentType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.content);
        // A primitive long cannot hold null, so a null date is written as -1 and turned back into
        // null on reading.
        dest.writeLong(date != null ? date.getTime() : -1);
        dest.writeString(this.urls);
        dest.writeString(this.uid);
        dest.writeString(this.targetStatusJson);
        dest.writeString(this.targetStatusId);
        dest.writeString(this.targetCommentId);
        dest.writeString(this.targetCommentUserName);
        dest.writeString(this.targetCommentContent);
        dest.writeString(this.assignGroupIdStr);
        dest.writeValue(this.assignGroupType);
        dest.writeString(this.address);
        dest.writeValue(this.publishTiming);
        dest.writeValue(this.isCommentOrigin);
        dest.writeInt(this.status);
        dest.writeValue(this.isMention);
        dest.writeValue(this.state);
        dest.writeString(this.extra);
        dest.writeValue(this.type);
        dest.writeValue(this.parentType);
        dest.writeInt(this.index);
        dest.writeString(this.remark);
        // Nested parcelables and the typed list are written last; the Parcel constructor reads
        // them in the same order.
        dest.writeParcelable(this.mediaInfo, flags);
        dest.writeParcelable(this.shareParams, flags);
        dest.writeTypedList(fileRefs);
    }

    protected StatusDraft(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.content = in.readString();
        long tmpDate = in.readLong();
        this.date = tmpDate == -1 ? null : new Date(tmpDate);
        this.urls = in.readString();
        this.uid = in.readString();
        this.targetStatusJson = in.readString();
        this.targetStatusId = in.readString();
        this.targetCommentId = in.readString();
        this.targetCommentUserName = in.readString();
        this.targetCommentContent = in.readString();
        this.assignGroupIdStr = in.readString();
        this.assignGroupType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.address = in.readString();
        this.publishTiming = (Long) in.readValue(Long.class.getClassLoader());
        this.isCommentOrigin = (Integer) in.readValue(Integer.class.getClassLoader());
        this.status = in.readInt();
        this.isMention = (Integer) in.readValue(Integer.class.getClassLoader());
        this.state = (Integer) in.readValue(Integer.class.getClassLoader());
        this.extra = in.readString();
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.parentType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.index = in.readInt();
        this.remark = in.readString();
        this.mediaInfo = in.readParcelable(AdInfo.class.getClassLoader());
        this.shareParams = in.readParcelable(ShareParams.class.getClassLoader());
        // Restores the decoded file list directly, alongside urls, so getFileRefs returns it
        // without decoding again.
        this.fileRefs = in.createTypedArrayList(FileRef.CREATOR);
    }

    public static final Creator<StatusDraft> CREATOR = new Creator<StatusDraft>() {
        public StatusDraft createFromParcel(Parcel source) {
            return new StatusDraft(source);
        }

        public StatusDraft[] newArray(int size) {
            return new StatusDraft[size];
        }
    };

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getUrls() {
        return urls;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTargetStatusJson() {
        return targetStatusJson;
    }

    public void setTargetStatusJson(String targetStatusJson) {
        this.targetStatusJson = targetStatusJson;
    }

    public String getTargetStatusId() {
        return targetStatusId;
    }

    public void setTargetStatusId(String targetStatusId) {
        this.targetStatusId = targetStatusId;
    }

    public String getTargetCommentId() {
        return targetCommentId;
    }

    public void setTargetCommentId(String targetCommentId) {
        this.targetCommentId = targetCommentId;
    }

    public String getTargetCommentUserName() {
        return targetCommentUserName;
    }

    public void setTargetCommentUserName(String targetCommentUserName) {
        this.targetCommentUserName = targetCommentUserName;
    }

    public String getTargetCommentContent() {
        return targetCommentContent;
    }

    public void setTargetCommentContent(String targetCommentContent) {
        this.targetCommentContent = targetCommentContent;
    }

    public String getAssignGroupIdStr() {
        return assignGroupIdStr;
    }

    public void setAssignGroupIdStr(String assignGroupIdStr) {
        this.assignGroupIdStr = assignGroupIdStr;
    }
    public Integer getAssignGroupType() {
        return assignGroupType;
    }

    public void setAssignGroupType(Integer assignGroupType) {
        this.assignGroupType = assignGroupType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Long getPublishTiming() {
        return publishTiming;
    }

    public void setPublishTiming(Long publishTiming) {
        this.publishTiming = publishTiming;
    }

    public Integer getCommentOrigin() {
        return isCommentOrigin;
    }

    public void setCommentOrigin(Integer isCommentOrigin) {
        this.isCommentOrigin = isCommentOrigin;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Integer getMention() {
        return isMention;
    }

    public void setMention(Integer isMention) {
        this.isMention = isMention;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getParentType() {
        return parentType;
    }

    public void setParentType(Integer parentType) {
        this.parentType = parentType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        StatusDraft that = (StatusDraft) o;

        // Equality is by id only. A draft with a null id equals only itself, and two objects with
        // the same id are equal whatever their content.
        return !(id == null || !id.equals(that.id));
    }

    @Override
    public int hashCode() {
        // Every draft without an id hashes to 0, which is consistent with equals because such
        // drafts never equal one another.
        if (id == null) {
            return 0;
        }

        return id.hashCode();
    }

    public static boolean isLongTextEnabled() {
        return true;
    }

    /**
     * Stores true as 1 and false as 0 in the boxed field.
     */
    public void setCommentOrigin(boolean isCommentOrigin) {
        setCommentOrigin(isCommentOrigin ? 1 : 0);
    }

    /**
     * A null flag reads as 0.
     */
    public int getCommentOriginInt() {
        return isCommentOrigin == null ? 0 : isCommentOrigin;
    }

    public int getAssignGroupTypeInt() {
        return assignGroupType == null ? 0 : assignGroupType;
    }

    /**
     * Only an explicit value of 1 counts; null or any other number means false.
     */
    public boolean isCommentOrigin() {
        return getCommentOrigin() != null && getCommentOrigin() == 1;
    }

    public void setCommentOriginFlag(boolean isCommentOrigin) {
        setCommentOrigin(isCommentOrigin);
    }

    public Status getStatusModel() {
        // Built once through PublishDraftFactory.toStatus and cached. Edits made to the draft
        // after the first call do not show in the returned Status.
        if (statusModel == null) {
            statusModel = buildStatus();
        }

        return statusModel;
    }

    public Status getTargetStatus() {
        // Parses on the first call and caches the result. If parsing yields null, the next call
        // tries again.
        if (getTargetStatusJson() != null && targetStatus == null) {
            targetStatus = JsonUtils.fromJson(getTargetStatusJson(), Status.class);
        }

        return targetStatus;
    }

    public String getContentOrEmpty() {
        return content == null ? "" : content;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public AdInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(AdInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    /**
     * Media, the original flag and the mid live inside the share params object rather than in
     * fields of their own.
     */
    public String getMedia() {
        return getShareParams().getMedia();
    }

    public void setMedia(String media) {
        getShareParams().setMedia(media);
    }

    public boolean isOriginal() {
        return getShareParams().isOriginal();
    }

    public void setOriginal(boolean isOriginal) {
        getShareParams().setOriginal(isOriginal);
    }

    public String getMid() {
        return getShareParams().getMid();
    }

    public ShareParams getShareParams() {
        // On the first call extra is parsed as JSON. When that gives null, an empty ShareParams is
        // created instead, so this method never returns null.
        if (shareParams == null) {
            shareParams = JsonUtils.fromJson(extra, ShareParams.class);
            if (shareParams == null) {
                shareParams = new ShareParams();
            }
        }

        return shareParams;
    }

    public void setShareParams(ShareParams shareParams) {
        // Replaces the cache and writes its JSON into extra at once. Passing null sets extra to
        // null, and a later getShareParams then creates an empty object.
        this.shareParams = shareParams;
        setExtra(serializeShareParams());
    }

    private String serializeShareParams() {
        if (shareParams != null) {
            return JsonUtils.toJson(shareParams);
        }

        return null;
    }

    public Status buildStatus() {
        return PublishDraftFactory.toStatus(this);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean hasPublishTiming() {
        // Both null and 0 mean the draft has no scheduled time.
        return this.publishTiming != null && this.publishTiming != 0;
    }

    public long getPublishTimeMillis() {
        // Null reads as 0, the same value hasPublishTiming treats as unscheduled.
        return this.publishTiming == null ? 0 : this.publishTiming;
    }

    public void clearPublishTiming() {
        setPublishTiming(null);
    }

    public boolean isPublishTimingSoon() {
        // True when unscheduled, or when the scheduled time is less than one minute away or
        // already past. A timing of now + 30000 gives 30000 < 60000, so true; now + 120000 gives
        // false.
        if (this.publishTiming == null) {
            return true;
        }

        return getPublishTiming() - System.currentTimeMillis() < 60 * 1000;
    }

    public void updateStatus(int status) {
        setStatus(status);
    }

    public void setLocation(PoiInfo poiInfo) {
        // Stores the place as JSON in address; null clears it.
        if (poiInfo == null) {
            setAddress(null);
        } else {
            setAddress(JsonUtils.toJson(poiInfo));
        }
    }

    public PoiInfo getLocation() {
        // Parses address on every call, without caching.
        if (address == null) {
            return null;
        } else {
            return JsonUtils.fromJson(address, PoiInfo.class);
        }
    }

    /**
     * When the draft was saved, in milliseconds; 0 when it never was.
     */
    public long getTimestamp() {
        // A draft with no date reports 0.
        return date == null ? 0 : date.getTime();
    }

    public boolean hasId() {
        // Both null and 0 count as having no id.
        return getId() != null && getId() != 0;
    }

    public ArrayList<FileRef> getFileRefs() {
        // An empty urls returns null even when fileRefs holds a list, so files should be changed
        // only through setFileRefs, which keeps both fields in step.
        if (EmptyUtils.isEmpty(urls)) {
            return null;
        }
        if (fileRefs != null) {
            return fileRefs;
        }

        // urls is first read as a JSON list of file refs. If that gives null, it is read as a
        // plain comma-separated URL list instead: "a.jpg,b.jpg" gives two refs.
        fileRefs = JsonUtils.fromJsonList(urls, FileRef.class);
        if (fileRefs == null) {
            ArrayList<String> fileUrls = EmptyUtils.splitToList(getUrls(), ",");
            if (!EmptyUtils.isEmpty(fileUrls)) {
                fileRefs = new ArrayList<>();
                for (String fileUrl : fileUrls) {
                    fileRefs.add(new FileRef(fileUrl));
                }

            }
        }

        return fileRefs;
    }

    public void setFileRefs(ArrayList<FileRef> fileRefs) {
        // An empty or null list clears urls; otherwise urls holds the list as JSON, the form
        // getFileRefs tries first.
        this.fileRefs = fileRefs;
        if (EmptyUtils.isEmpty(this.fileRefs)) {
            this.urls = null;
        } else {
            this.urls = JsonUtils.toJson(fileRefs);
        }
    }

    public ArrayList<String> getFileUrls() {
        // Returns null rather than an empty list when the draft has no files.
        ArrayList<String> fileUrls = null;
        ArrayList<FileRef> fileRefs = getFileRefs();
        if (!EmptyUtils.isEmpty(fileRefs)) {
            fileUrls = new ArrayList<>();
            for (FileRef fileRef : fileRefs) {
                fileUrls.add(fileRef.getUrl());
            }
        }

        return fileUrls;
    }

    /**
     * Also comment when reposting, or also repost when commenting.
     */
    public boolean isCrossPost() {
        return isMention != null && isMention == 1;
    }

    /**
     * The first attached file, for the endpoints that take a single picture.
     */
    public String getImagePath() {
        ArrayList<FileRef> fileRefs = getFileRefs();
        return EmptyUtils.isEmpty(fileRefs) ? null : fileRefs.get(0).getUrl();
    }

    public String getVideoFile() {
        return getShareParams().getVideoPath();
    }

    /**
     * The stored account this draft is sent from when it is not the current one; null otherwise.
     */
    public ShareItem getAccountInfo() {
        // Returns null when the draft has no uid or belongs to the current account, so null means
        // the current account sends it.
        return uid == null || AccountManager.isCurrentUser(uid) ? null : AccountManager.getUserOrCurrent(uid);
    }

    /**
     * The sending account's gsid, which the client API signs with.
     */
    public String getToken() {
        // A draft with no uid uses the current user; otherwise the account is looked up by uid
        // through getUserOrCurrent.
        ShareItem account = uid == null ? AccountManager.getCurrentUser() : AccountManager.getUserOrCurrent(uid);
        return account == null ? null : account.getSource();
    }

    /**
     * The client API needs the account's gsid; without one the draft goes through the open API.
     */
    public boolean isSignedApi() {
        return !EmptyUtils.isEmpty(getToken());
    }

    public boolean needsLongText() {
        if (isLongTextEnabled()
                || address != null
                || assignGroupType == 1
                || type == 4) {
            return true;
        }

        if (TextCounter.count(content) > 140) {
            return true;
        }

        List<FileRef> fileRefs = getFileRefs();
        if (fileRefs != null && fileRefs.size() > 1) {//有超过一张图片
            return true;
        }

        return false;
    }

    public ContentFormatter getContentFormatter() {
        // Null content is turned into "" so the formatter never holds null.
        return new ContentFormatter(getContentOrEmpty());
    }

    /**
     * The draft text for a list row, with its emoticons drawn at the size of the row text.
     */
    public static class ContentFormatter {
        private final String content;

        ContentFormatter(String content) {
            this.content = content;
        }

        public CharSequence format(TextView textView, boolean withEmoticons) {
            // Without emoticons the plain text comes back unchanged. With them, the TextView's
            // text size in pixels, truncated to an int, is used as both width and height for each
            // emoticon.
            if (!withEmoticons) {
                return content;
            }
            int size = (int) textView.getTextSize();
            return NumberUtils.formatEmoticons(size, size, null, content);
        }
    }
}
