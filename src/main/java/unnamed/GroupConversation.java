/*
 * Gson model of one conversation entry, holding a user or group record, its latest direct message
 * and an unread count, which toModel turns into a StatusItem. The unread count is stored through
 * setType, the detail is a DirectMessageUser filled from the GroupInfo, and a missing direct
 * message becomes an empty ChatMessage.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class GroupConversation implements Serializable {

    private static final long serialVersionUID = 2931647127234249729L;

    @SerializedName(value = "user")
    private GroupInfo user;

    @SerializedName(value = "direct_message")
    private DirectMessage directMessage;
    @SerializedName(value = "unread_count")
    private int unreadCount;

    public StatusItem toModel() {
        StatusItem item = new StatusItem();
        item.setType(unreadCount);
        // ChatUser.applyUser fills a fresh DirectMessageUser from the info, then
        // DirectMessageUser.copyFrom copies from the same info into that result.
        item.setDetail(DirectMessageUser.copyFrom(ChatUser.applyUser(new DirectMessageUser(), user), user));
        if (directMessage != null) {
            item.setMessage(directMessage.toMessageDetail(false));
        } else {
            item.setMessage(new ChatMessage());
        }
        return item;
    }

    /**
     * Adds group and conversation fields such as blocked, top-user, member counts, creator,
     * members and admins to the User fields.
     */
    public class GroupInfo extends User {
        @SerializedName(value = "is_blocked")
        public boolean blocked;

        @SerializedName(value = "is_top_user")
        public boolean topUser;

        @SerializedName(value = "dotted")
        public boolean dotted;
        @SerializedName(value = "max_member_count")
        public int maxMemberCount;
        @SerializedName(value = "member_count")
        public int memberCount;
        @SerializedName(value = "remindSetting")
        public int remindSetting;
        @SerializedName(value = "creator")
        public String creator;
        @SerializedName(value = "members")
        public List<String> members;
        @SerializedName(value = "admins")
        public List<String> admins;
        @SerializedName(value = "validateType")
        public int validateType;
        @SerializedName(value = "round_avatar_large")
        public String roundAvatarLarge;
        @SerializedName(value = "user_custom_msg_setting")
        public String userCustomMsgSetting;


    }


}
