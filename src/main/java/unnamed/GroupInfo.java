/*
 * Holds a group's record as delivered in JSON, including owner, admin ids, member users and many
 * settings, and answers whether the signed-in account may manage the group. isAdmin checks
 * ownership through AccountManager and then the admin id list, and caches the answer for the life
 * of the object. refreshMemberLists must run after the JSON lists are filled, since getMemberList
 * only returns what that call produced. writeToParcel and the Parcel constructor share one field
 * order that differs from the declaration order, so both must be edited together.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Group record filled from JSON through the JsonField names. Only the scalar and string fields go
 * through the Parcel. memberUsers, affiliationObjects, admins and the converted lists are null
 * after unparceling.
 */
public class GroupInfo implements Parcelable {
    @JsonField(name = "id")
    private String id;

    @JsonField(name = "page_objectid")
    private String pageObjectId;

    @JsonField(name = "max_admin")
    private int maxAdmin;

    @JsonField(name = "global_max_admin")
    private int globalMaxAdmin;

    @JsonField(name = "group_name")
    private String groupName;

    @JsonField(name = "name")
    private String name;

    @JsonField(name = "status")
    private int status;

    @JsonField(name = "avatar")
    private String avatar;

    @JsonField(name = "avatar_s")
    private String avatarSmall;

    @JsonField(name = "round_avatar")
    private String roundAvatar;

    @JsonField(name = "round_avatar_s")
    private String roundAvatarSmall;

    @JsonField(name = "group_url")
    private String groupUrl;

    @JsonField(name = "validate_type")
    private int validateType;

    @JsonField(name = "publicity")
    private int publicity;

    @JsonField(name = "owner")
    private String owner;

    @JsonField(name = "max_member")
    private int maxMember;

    @JsonField(name = "summary")
    private String summary;

    @JsonField(name = "member_users")
    private List<User> memberUsers;

    // 转换后的ChatUser列表
    private List<ChatUser> memberList;

    @JsonField(name = "member_count")
    private int memberCount;

    @JsonField(name = "admins")
    private List<Long> admins;

    // 当前用户是否为群主或管理员的缓存
    private transient Boolean isAdminCache;

    /**
     * An owner gets true at once. Otherwise the current uid string is parsed to a Long and looked
     * up in admins with equals, so boxed values compare by number. Example: owner is someone else,
     * current uid "42" and admins [42] gives true, while a null parsed uid or null admins gives
     * false. The first answer is kept, so a later account switch or admin change is not seen.
     * After unparceling admins is null, so ownership is the only way to get true.
     */
    public boolean isAdmin() {
        if (isAdminCache == null) {
            isAdminCache = true;
            if (!AccountManager.isCurrentUser(owner)) {
                Long uid = NumberUtils.parseLong(AccountManager.getCurrentUid());
                if (!(uid != null && admins != null && admins.contains(uid))) {
                    isAdminCache = false;
                }
            }
        }
        return isAdminCache;
    }

    @JsonField(name = "affiliation_objects")
    private List<User> affiliationObjects;

    // 转换后的ChatUser列表
    private List<ChatUser> affiliationList;

    /**
     * Converts both user lists through ChatUser.fromUserInfos and replaces the earlier results.
     * Call it again after memberUsers or affiliationObjects change, and before getMemberList,
     * which returns null until the first call.
     */
    public void refreshMemberLists() {
        memberList = ChatUser.fromUserInfos(memberUsers);
        affiliationList = ChatUser.fromUserInfos(affiliationObjects);
    }

    @JsonField(name = "ownername")
    private String ownerName;

    @JsonField(name = "create_time")
    private int createTime;

    @JsonField(name = "group_ts")
    private long groupTs;

    @JsonField(name = "begin_mid")
    private long beginMid;

    @JsonField(name = "push")
    private int push;

    @JsonField(name = "join_time")
    private int joinTime;

    @JsonField(name = "user_custom_msg_setting")
    private String userCustomMsgSetting;

    @JsonField(name = "addsession")
    private int addSession;

    @JsonField(name = "filterfeed")
    private int filterFeed;

    @JsonField(name = "filterquery")
    private int filterQuery;

    @JsonField(name = "push_airborne")
    private int pushAirborne;

    @JsonField(name = "result")
    private boolean result;

    @JsonField(name = "ts")
    private int ts;

    public String getGroupId() {
        return id;
    }

    public void setGroupId(String value) {
        id = value;
    }

    public String getRoundAvatar() {
        return roundAvatar;
    }

    public void setRoundAvatar(String value) {
        roundAvatar = value;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String value) {
        summary = value;
    }

    public int getMaxMember() {
        return maxMember;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getPush() {
        return push;
    }

    public void setPush(int value) {
        push = value;
    }

    /**
     * groupName is filled from the group_name key and is separate from the name field read from
     * the name key; this getter returns only groupName.
     */
    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String name) {
        this.groupName = name;
    }

    public List<ChatUser> getMemberList() {
        return memberList;
    }

    public static final Parcelable.Creator<GroupInfo> CREATOR = new Parcelable.Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel source) {
            return new GroupInfo(source);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };

    /**
     * This order is the wire format. Each write has a matching read of the same width at the same
     * position in the Parcel constructor, and a mismatch shifts every later field. groupTs and
     * beginMid are longs, result is one byte with 1 for true, and the rest are ints or strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.pageObjectId);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeString(this.avatarSmall);
        dest.writeString(this.roundAvatar);
        dest.writeString(this.roundAvatarSmall);
        dest.writeString(this.summary);
        dest.writeInt(this.maxMember);
        dest.writeString(this.owner);
        dest.writeInt(this.memberCount);
        dest.writeInt(this.createTime);
        dest.writeInt(this.validateType);
        dest.writeLong(this.groupTs);
        dest.writeInt(this.status);
        dest.writeInt(this.publicity);
        dest.writeInt(this.joinTime);
        dest.writeLong(this.beginMid);
        dest.writeInt(this.push);
        dest.writeInt(this.addSession);
        dest.writeInt(this.filterFeed);
        dest.writeInt(this.pushAirborne);
        dest.writeString(this.userCustomMsgSetting);
        dest.writeInt(this.filterQuery);
        dest.writeString(this.groupUrl);
        dest.writeInt(this.globalMaxAdmin);
        dest.writeInt(this.maxAdmin);
        dest.writeByte(result ? (byte) 1 : (byte) 0);
        dest.writeInt(this.ts);
        dest.writeString(this.groupName);
        dest.writeString(this.ownerName);
    }

    public GroupInfo() {
    }

    protected GroupInfo(Parcel in) {
        this.id = in.readString();
        this.pageObjectId = in.readString();
        this.name = in.readString();
        this.avatar = in.readString();
        this.avatarSmall = in.readString();
        this.roundAvatar = in.readString();
        this.roundAvatarSmall = in.readString();
        this.summary = in.readString();
        this.maxMember = in.readInt();
        this.owner = in.readString();
        this.memberCount = in.readInt();
        this.createTime = in.readInt();
        this.validateType = in.readInt();
        this.groupTs = in.readLong();
        this.status = in.readInt();
        this.publicity = in.readInt();
        this.joinTime = in.readInt();
        this.beginMid = in.readLong();
        this.push = in.readInt();
        this.addSession = in.readInt();
        this.filterFeed = in.readInt();
        this.pushAirborne = in.readInt();
        this.userCustomMsgSetting = in.readString();
        this.filterQuery = in.readInt();
        this.groupUrl = in.readString();
        this.globalMaxAdmin = in.readInt();
        this.maxAdmin = in.readInt();
        this.result = in.readByte() != 0;
        this.ts = in.readInt();
        this.groupName = in.readString();
        this.ownerName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
