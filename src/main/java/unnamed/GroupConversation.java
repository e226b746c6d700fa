package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * Same conversion as ConversationItem, but the message is read from the direct_message key instead
 * of message.
 */
public class GroupConversation implements Serializable {

    private static final long serialVersionUID = 2931647127234249729L;

    @JsonField(value = "user")
    private GroupInfo user;

    @JsonField(value = "direct_message")
    private DirectMessage directMessage;
    @JsonField(value = "unread_count")
    private int unreadCount;

    public ChatItem toModel() {
        ChatItem item = new ChatItem();
        // The unread count goes into the item's type field.
        item.setType(unreadCount);
        item.setDetail(GroupDetail.copyFrom(UserConverter.applyUser(new GroupDetail(), user), user));
        if (directMessage != null) {
            item.setMessage(directMessage.toMessageDetail(false));
        } else {
            item.setMessage(new ChatMessage());
        }
        return item;
    }

    /**
     * GroupInfo is an inner, non-static class, so every instance is tied to an enclosing
     * GroupConversation instance.
     */
    public class GroupInfo extends BaseUser {
        @JsonField(value = "is_blocked")
        public boolean blocked;

        @JsonField(value = "is_top_user")
        public boolean topUser;

        @JsonField(value = "dotted")
        public boolean dotted;
        @JsonField(value = "max_member_count")
        public int maxMemberCount;
        @JsonField(value = "member_count")
        public int memberCount;
        /**
         * The remindSetting and validateType keys are camelCase, unlike the snake_case keys around
         * them, and must be matched exactly as written.
         */
        @JsonField(value = "remindSetting")
        public int remindSetting;
        @JsonField(value = "creator")
        public String creator;
        @JsonField(value = "members")
        public List<String> members;
        @JsonField(value = "admins")
        public List<String> admins;
        @JsonField(value = "validateType")
        public int validateType;
        @JsonField(value = "round_avatar_large")
        public String roundAvatarLarge;
        @JsonField(value = "user_custom_msg_setting")
        public String userCustomMsgSetting;


    }


}
