package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.gson.annotations.SerializedName;

/**
 * The user as the screens show it: lists, chats, status and comment headers. Built from the API's
 * User by convert, or from a stored account by from.
 */
public class ChatUser implements Parcelable {
    /**
     * Badge types: 0 none, 1 a verified person, 2 a verified organisation, 3 a verified talent.
     */
    public static final int BADGE_NONE = 0;
    public static final int BADGE_PERSONAL = 1;
    public static final int BADGE_ORGANIZATION = 2;
    public static final int BADGE_TALENT = 3;

    @SerializedName(value = "idstr", alternate = {"id"})
    private String uid;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "screen_name")
    private String screenName;
    @SerializedName(value = "remark")
    private String remark;
    @SerializedName(value = "profile_image_url")
    private String avatarUrl;
    @SerializedName(value = "avatar_large")
    private String largeAvatar;
    @SerializedName(value = "description")
    private String description;
    @SerializedName(value = "gender")
    private String gender;
    @SerializedName(value = "followers_count")
    private int followersCount;
    @SerializedName(value = "following")
    private boolean following;
    @SerializedName(value = "follow_me")
    private boolean followMe;
    @SerializedName(value = "relation")
    private String relation;
    @SerializedName(value = "badge_type")
    private int verifiedType;
    @SerializedName(value = "follow_flag")
    private int followFlag;
    @SerializedName(value = "group_type")
    private String groupType;
    @SerializedName(value = "desc1")
    private String desc1;
    @SerializedName(value = "desc2")
    private String desc2;
    @SerializedName(value = "pic_urls")
    private List<String> picUrls;
    @SerializedName(value = "log_extra")
    private String logExtra;

    private transient ContentTip foldInfo;
    private transient CharSequence descriptionText;

    public ChatUser() {
    }

    /**
     * Never null: a null user gives an empty one.
     */
    public static ChatUser convert(User user) {
        return applyUser(new ChatUser(), user);
    }

    /**
     * Copies the user's fields into target and returns target.
     */
    public static <T extends ChatUser> T applyUser(T target, User user) {
        if (user == null) {
            return target;
        }
        ChatUser chatUser = target;
        chatUser.setUid(user.getUid());
        chatUser.name = user.getName();
        chatUser.screenName = !EmptyUtils.isEmpty(user.getScreenName()) ? user.getScreenName() : user.getName();
        chatUser.remark = user.getRemark();
        chatUser.avatarUrl = !EmptyUtils.isEmpty(user.getProfileImageUrl()) ? user.getProfileImageUrl() : user.getAvatarUrl();
        chatUser.largeAvatar = user.getAvatarUrl();
        chatUser.description = user.getDescription();
        chatUser.gender = user.getGender();
        chatUser.followersCount = user.getFollowersCount();
        chatUser.following = user.isFollowing();
        chatUser.followMe = user.isFollowedBy();
        chatUser.relation = String.valueOf(user.getRelationship());
        chatUser.verifiedType = toBadgeType(user.getVerifiedType());
        chatUser.groupType = user.getGroupType();
        return target;
    }

    /**
     * Null entries are left out.
     */
    public static ArrayList<ChatUser> fromUserInfos(List<User> users) {
        ArrayList<ChatUser> list = new ArrayList<>();
        if (users == null) {
            return list;
        }
        for (User user : users) {
            if (user != null) {
                list.add(convert(user));
            }
        }
        return list;
    }

    /**
     * A stored account: the user JSON stored with it, under the account's uid.
     */
    public static ChatUser from(ShareItem account) {
        if (account == null) {
            return null;
        }
        ChatUser user = EmptyUtils.isEmpty(account.getJson()) ? new ChatUser() : convert(account.parseJson());
        user.setUid(account.getKeyword());
        return user;
    }

    /**
     * Maps the API's verified type (-1 when not verified) to a badge type.
     */
    public static int toBadgeType(int apiVerifiedType) {
        if (apiVerifiedType < 0) {
            return BADGE_NONE;
        }
        if (apiVerifiedType == 0) {
            return BADGE_PERSONAL;
        }
        if (apiVerifiedType < 200) {
            return BADGE_ORGANIZATION;
        }
        return BADGE_TALENT;
    }

    public static int getVerifiedIcon(int badgeType) {
        switch (badgeType) {
            case BADGE_PERSONAL:
                return R.drawable.ic_vector_status_info_user_done;
            case BADGE_ORGANIZATION:
                return R.drawable.ic_vector_status_info_checker;
            case BADGE_TALENT:
                return R.drawable.ic_vector_status_info_welcome;
            default:
                return 0;
        }
    }

    /**
     * Shows the remark, or the screen name, in nameView. subtitleView, when given, shows the
     * screen name under a remark and is hidden when there is no remark.
     */
    public static void bindNames(ChatUser user, TextView nameView, TextView subtitleView) {
        boolean hasRemark = !EmptyUtils.isEmpty(user.getRemarkName());
        if (nameView != null) {
            nameView.setText(hasRemark ? user.getRemarkName() : user.getScreenName());
        }
        if (subtitleView != null) {
            if (hasRemark) {
                subtitleView.setText("(" + user.getScreenName() + ")");
                subtitleView.setVisibility(View.VISIBLE);
            } else {
                subtitleView.setText(null);
                subtitleView.setVisibility(View.GONE);
            }
        }
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return !EmptyUtils.isEmpty(name) ? name : screenName;
    }

    public void setName(String name) {
        this.name = name;
        this.screenName = name;
    }

    public String getScreenName() {
        return !EmptyUtils.isEmpty(screenName) ? screenName : name;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getRemarkName() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getLargeAvatar() {
        return largeAvatar;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        this.descriptionText = null;
    }

    /**
     * The description, with desc1 as a fallback, cached until the description changes.
     */
    public CharSequence buildDescriptionText(TextView textView) {
        if (descriptionText == null) {
            String text = !EmptyUtils.isEmpty(description) ? description : desc1;
            descriptionText = text == null ? "" : text;
        }
        return descriptionText;
    }

    public boolean isMale() {
        return "m".equals(gender);
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public void setFollowMe(boolean followMe) {
        this.followMe = followMe;
    }

    public boolean isFollowMe() {
        return followMe;
    }

    public boolean isMutual() {
        return following && followMe;
    }

    /**
     * The relationship as the API numbers it: "1" follows me, "2" followed by me, "3" both.
     */
    public String getRelation() {
        return relation;
    }

    public int getVerifiedType() {
        return verifiedType;
    }

    public int getFollowFlag() {
        return followFlag;
    }

    /**
     * 4 marks a specially followed user, 0 clears the mark.
     */
    public void setFollowFlag(int followFlag) {
        this.followFlag = followFlag;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setDesc1(String desc1) {
        this.desc1 = desc1;
        this.descriptionText = null;
    }

    public void setDesc2(String desc2) {
        this.desc2 = desc2;
    }

    /**
     * The line that says where the user comes from, desc2 of a user card.
     */
    public String getSource() {
        return desc2;
    }

    /**
     * The follow state as text: mutual, following or follow.
     */
    public String getSubtitle() {
        if (isMutual()) {
            return ResourceUtils.getString(R.string.timeline_nav_bilateral);
        }
        return ResourceUtils.getString(following ? R.string.title_following : R.string.action_follow);
    }

    /**
     * The remark when there is one, otherwise the description.
     */
    public String getSubtitleText() {
        return !EmptyUtils.isEmpty(remark) ? remark : description;
    }

    /**
     * The key lists are sorted by: the shown name in lower case.
     */
    public String getSortKey() {
        String key = !EmptyUtils.isEmpty(remark) ? remark : getScreenName();
        return TextUtils.isEmpty(key) ? null : key.toLowerCase(Locale.ROOT);
    }

    public List<String> getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(List<String> picUrls) {
        this.picUrls = picUrls;
    }

    public String getLogExtra() {
        return logExtra;
    }

    public void setLogExtra(String logExtra) {
        this.logExtra = logExtra;
    }

    public ContentTip getFoldInfo() {
        return foldInfo;
    }

    public void setFoldInfo(ContentTip foldInfo) {
        this.foldInfo = foldInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Subclasses write their own fields after these, and read them after super(in).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.name);
        dest.writeString(this.screenName);
        dest.writeString(this.remark);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.largeAvatar);
        dest.writeString(this.description);
        dest.writeString(this.gender);
        dest.writeInt(this.followersCount);
        dest.writeByte(this.following ? (byte) 1 : (byte) 0);
        dest.writeByte(this.followMe ? (byte) 1 : (byte) 0);
        dest.writeString(this.relation);
        dest.writeInt(this.verifiedType);
        dest.writeInt(this.followFlag);
        dest.writeString(this.groupType);
        dest.writeString(this.desc1);
        dest.writeString(this.desc2);
        dest.writeStringList(this.picUrls);
        dest.writeString(this.logExtra);
        dest.writeParcelable(this.foldInfo, flags);
    }

    protected ChatUser(Parcel in) {
        this.uid = in.readString();
        this.name = in.readString();
        this.screenName = in.readString();
        this.remark = in.readString();
        this.avatarUrl = in.readString();
        this.largeAvatar = in.readString();
        this.description = in.readString();
        this.gender = in.readString();
        this.followersCount = in.readInt();
        this.following = in.readByte() != 0;
        this.followMe = in.readByte() != 0;
        this.relation = in.readString();
        this.verifiedType = in.readInt();
        this.followFlag = in.readInt();
        this.groupType = in.readString();
        this.desc1 = in.readString();
        this.desc2 = in.readString();
        this.picUrls = in.createStringArrayList();
        this.logExtra = in.readString();
        this.foldInfo = in.readParcelable(ContentTip.class.getClassLoader());
    }

    public static final Parcelable.Creator<ChatUser> CREATOR = new Parcelable.Creator<ChatUser>() {
        @Override
        public ChatUser createFromParcel(Parcel source) {
            return new ChatUser(source);
        }

        @Override
        public ChatUser[] newArray(int size) {
            return new ChatUser[size];
        }
    };
}
