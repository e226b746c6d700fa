/*
 * Extends ChatUser with conversation and group details: block, pin and dot flags, member counts
 * and lists, admins, reminder and validation settings, and a large round avatar. copyFrom pours a
 * GroupConversation.GroupInfo into an existing instance, and the type and group checks read the
 * inherited group type and the member fields. The Parcel form is the ChatUser form followed by
 * these fields in a fixed order, which the Parcel constructor must mirror.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class DirectMessageUser extends ChatUser {

    /**
     * Writes into and returns the same detail object rather than a new one. Inherited ChatUser
     * fields keep their values. members and admins end up as the same list objects that info
     * holds, so a later change made through one is seen through the other. Both arguments must be
     * non-null.
     */
    public static DirectMessageUser copyFrom(DirectMessageUser detail, GroupConversation.GroupInfo info) {
        detail.blocked = info.blocked;
        detail.topUser = info.topUser;
        detail.dotted = info.dotted;
        detail.maxMemberCount = info.maxMemberCount;
        detail.memberCount = info.memberCount;

        detail.creator = info.creator;
        detail.members = info.members;
        detail.admins = info.admins;
        detail.remindSetting = info.remindSetting;
        detail.validateType = info.validateType;
        detail.roundAvatarLarge = info.roundAvatarLarge;
        detail.userCustomMsgSetting = info.userCustomMsgSetting;
        return detail;
    }

    /**
     * A null or empty group type counts as type one, the same as "1", so type one is the default.
     * Types "2" and "3" below match only exactly.
     */
    public boolean isTypeOne() {
        return "1".equals(getGroupType()) || EmptyUtils.isEmpty(getGroupType());
    }

    public boolean isTypeTwo() {
        return "2".equals(getGroupType());
    }

    public boolean isTypeThree() {
        return "3".equals(getGroupType());
    }

    /**
     * A group conversation: only groups have members.
     */
    public boolean isGroup() {
        // Either condition alone is enough: a record with a positive count but no list, or a list
        // but a zero count, still counts as a group.
        return memberCount > 0 || !EmptyUtils.isEmpty(members);
    }

    public String getGroupAvatar() {
        return roundAvatarLarge;
    }

    /**
     * Without an avatar of its own, a row shows the avatar of the last sender.
     */
    public boolean hasSenderAvatar() {
        return EmptyUtils.isEmpty(getAvatarUrl());
    }

    /**
     * A pinned conversation shows an icon beside its name.
     */
    public boolean showNameIcon() {
        return topUser;
    }

    @SerializedName(value = "dotted")
    private boolean dotted;

    @SerializedName(value = "member_count")
    private int memberCount;

    @SerializedName(value = "max_member_count")
    private int maxMemberCount;

    @SerializedName(value = "is_blocked")
    private boolean blocked;

    @SerializedName(value = "is_top_user")
    private boolean topUser;

    public boolean isTopUser() {
        return topUser;
    }

    @SerializedName(value = "creator")
    private String creator;

    @SerializedName(value = "members")
    private List<String> members;

    @SerializedName(value = "admins")
    private List<String> admins;

    @SerializedName(value = "remindSetting")
    private int remindSetting;

    public int getRemindSetting() {
        return remindSetting;
    }

    @SerializedName(value = "validateType")
    private int validateType;

    @SerializedName(value = "round_avatar_large")
    private String roundAvatarLarge;

    public String getRoundAvatarLarge() {
        return roundAvatarLarge;
    }

    @SerializedName(value = "user_custom_msg_setting")
    private String userCustomMsgSetting;

    /**
     * super.writeToParcel must run first, because the Parcel constructor calls super(in) before
     * reading these fields. Each boolean is written as one byte, 1 for true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.blocked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.topUser ? (byte) 1 : (byte) 0);
        dest.writeByte(this.dotted ? (byte) 1 : (byte) 0);
        dest.writeInt(this.maxMemberCount);
        dest.writeInt(this.memberCount);
        dest.writeInt(this.remindSetting);
        dest.writeString(this.creator);
        dest.writeStringList(this.members);
        dest.writeStringList(this.admins);
        dest.writeInt(this.validateType);
        dest.writeString(this.roundAvatarLarge);
        dest.writeString(this.userCustomMsgSetting);
    }

    public DirectMessageUser() {
    }

    protected DirectMessageUser(Parcel in) {
        super(in);
        this.blocked = in.readByte() != 0;
        this.topUser = in.readByte() != 0;
        this.dotted = in.readByte() != 0;
        this.maxMemberCount = in.readInt();
        this.memberCount = in.readInt();
        this.remindSetting = in.readInt();
        this.creator = in.readString();
        // createStringArrayList builds new lists, so after unparceling members and admins are no
        // longer shared with any GroupConversation.GroupInfo.
        this.members = in.createStringArrayList();
        this.admins = in.createStringArrayList();
        this.validateType = in.readInt();
        this.roundAvatarLarge = in.readString();
        this.userCustomMsgSetting = in.readString();
    }

    /**
     * This class needs its own CREATOR so that the class name recorded in a Parcel rebuilds as
     * DirectMessageUser and not as plain ChatUser.
     */
    public static final Parcelable.Creator<DirectMessageUser> CREATOR = new Parcelable.Creator<DirectMessageUser>() {
        @Override
        public DirectMessageUser createFromParcel(Parcel source) {
            return new DirectMessageUser(source);
        }

        @Override
        public DirectMessageUser[] newArray(int size) {
            return new DirectMessageUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
