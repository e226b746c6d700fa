package unnamed;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * A user as the API sends it. ChatUser.convert turns it into the model the screens show.
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName(value = "id")
    private String id;
    @SerializedName(value = "idstr")
    private String idStr;
    @SerializedName(value = "uid")
    private String uid;
    @SerializedName(value = "screen_name")
    private String screenName;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "remark")
    private String remark;
    @SerializedName(value = "profile_image_url")
    private String profileImageUrl;
    @SerializedName(value = "avatar_large")
    private String avatarLarge;
    @SerializedName(value = "avatar_hd")
    private String avatarHd;
    @SerializedName(value = "cover_image_phone")
    private String coverUrl;
    @SerializedName(value = "location")
    private String location;
    @SerializedName(value = "description")
    private String description;
    @SerializedName(value = "gender")
    private String gender;
    @SerializedName(value = "followers_count")
    private int followersCount;
    @SerializedName(value = "group_type")
    private String groupType;
    @SerializedName(value = "friends_count")
    private int friendsCount;
    @SerializedName(value = "statuses_count")
    private int statusesCount;
    @SerializedName(value = "verified")
    private boolean verified;
    @SerializedName(value = "verified_type")
    private int verifiedType = -1;
    @SerializedName(value = "verified_reason")
    private String verifiedReason;
    @SerializedName(value = "following")
    private boolean following;
    @SerializedName(value = "follow_me")
    private boolean followedBy;
    @SerializedName(value = "relationship")
    private int relationship;

    private transient TabsInfoWrapper tabsInfo;

    /**
     * The id as text: idstr when present, otherwise id.
     */
    public String getIdStr() {
        return !EmptyUtils.isEmpty(idStr) ? idStr : id;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Falls back to the id when no uid was set.
     */
    public String getUid() {
        return uid != null ? uid : getIdStr();
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getName() {
        return name;
    }

    /**
     * The API sends the nickname under both keys, so both are set.
     */
    public void setName(String name) {
        this.name = name;
        this.screenName = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getAvatarLarge() {
        return avatarLarge;
    }

    public void setAvatarLarge(String avatarLarge) {
        this.avatarLarge = avatarLarge;
    }

    public String getAvatarHd() {
        return avatarHd;
    }

    /**
     * The largest avatar the user has: the HD one, then the large one, then the profile image.
     */
    public String getAvatarUrl() {
        if (!EmptyUtils.isEmpty(avatarHd)) {
            return avatarHd;
        }
        return !EmptyUtils.isEmpty(avatarLarge) ? avatarLarge : profileImageUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarHd = avatarUrl;
        this.avatarLarge = avatarUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getLocation() {
        return location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * "m" or "f".
     */
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public int getFriendsCount() {
        return friendsCount;
    }

    public int getStatusesCount() {
        return statusesCount;
    }

    public boolean isVerified() {
        return verified;
    }

    /**
     * The API's verified type, -1 when the user is not verified.
     */
    public int getVerifiedType() {
        return verified ? verifiedType : -1;
    }

    public String getVerifiedReason() {
        return verifiedReason;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public boolean isFollowedBy() {
        return followedBy;
    }

    public void setFollowedBy(boolean followedBy) {
        this.followedBy = followedBy;
    }

    /**
     * 1 follows me, 2 followed by me, 3 both, 0 none or unknown.
     */
    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public TabsInfoWrapper getTabsInfo() {
        return tabsInfo;
    }

    public void setTabsInfo(TabsInfoWrapper tabsInfo) {
        this.tabsInfo = tabsInfo;
    }

    public Object getData() {
        return tabsInfo;
    }

    public String getGroupType() {
        return groupType;
    }
}
