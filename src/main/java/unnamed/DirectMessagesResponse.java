/*
 * Converts a Gson messages response into a DirectMessageList. The message list is read from
 * data.public_conversation when present, else data.conversation, and each MessageItem becomes a
 * DirectMessage in the same order. MessageItem copies its scalar fields, turns its sender into a
 * User and gathers attachment fids into the message's attachment id list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonElement;

public class DirectMessagesResponse {

    @SerializedName(value = "data")
    public Data data;

    public DirectMessageList toModel() {
        DirectMessageList messages = new DirectMessageList();
        // Writes public_conversation into conversation on this response object, so the check below
        // and any later call read the public list.
        if (data != null && data.publicConversation != null) {
            data.conversation = data.publicConversation;
        }
        // A missing or empty message list returns a DirectMessageList whose getDirectMessages
        // stays null.
        if (data == null || data.conversation == null || EmptyUtils.isEmpty(data.conversation.messages)) {
            return messages;
        }
        List<DirectMessage> dest = new ArrayList<>();
        // The list is attached before it is filled; the same reference receives every converted
        // message.
        messages.setDirectMessages(dest);
        List<MessageItem> src = data.conversation.messages;
        for (int i = 0; i < src.size(); i++) {
            dest.add(src.get(i).toModel());
        }
        return messages;
    }


    public static class Data {

        @SerializedName(value = "conversation")
        public Conversation conversation;

        @SerializedName(value = "public_conversation")
        public Conversation publicConversation;

        public static class Conversation {

            @SerializedName(value = "messages")
            public List<MessageItem> messages;

        }

    }

    public static class MessageItem {

        @SerializedName(value = "created_at")
        public String createdAt;

        @SerializedName(value = "id")
        public String id;

        @SerializedName(value = "sender_id")
        public String senderId;

        @SerializedName(value = "text")
        public String text;

        @SerializedName(value = "dm_type")
        public int dmType;

        @SerializedName(value = "type")
        public int type;

        @SerializedName(value = "sender")
        public Sender sender;

        /**
         * Kept as a raw JsonElement and parsed into AttachmentRef entries only in toModel.
         */
        @SerializedName(value = "attachments")
        public JsonElement attachments;

        @SerializedName(value = "recipient_id")
        public String recipientId;

        /**
         * Private, unlike the other fields, but still copied onto the message in toModel.
         */
        @SerializedName(value = "gid")
        private String gid;
        @SerializedName(value = "from_uid")
        private String fromUid;

        public DirectMessage toModel() {
            DirectMessage message = new DirectMessage();
            message.setCreatedAt(createdAt);
            message.setId(id);
            message.setSenderId(senderId);
            message.setText(text);
            message.setDmType(dmType);
            message.setMessageType(type);
            message.setRecipientId(recipientId);
            message.setFromUid(fromUid);
            message.setGid(gid);
            if (sender != null) {
                message.setSender(sender.toModel());
            }
            // Entries without a fid are skipped: [{fid a}, {}, {fid b}] yields ids [a, b]; with no
            // attachments the id list is left unset.
            List<AttachmentRef> attachments = JsonUtils.fromJsonList(this.attachments, AttachmentRef.class);
            if (!EmptyUtils.isEmpty(attachments)) {
                List<String> ids = new ArrayList<>();
                for (AttachmentRef attachmentRef : attachments) {
                    if (attachmentRef.fid != null) {
                        ids.add(attachmentRef.fid);
                    }
                }
                message.setAttIds(ids);
            }
            return message;
        }

        /**
         * Only the fid key of each attachment object is read.
         */
        public static class AttachmentRef {

            @SerializedName(value = "fid")
            public String fid;
        }

        public static class Sender {

            @SerializedName(value = "id")
            public String userId;

            @SerializedName(value = "name")
            public String name;

            @SerializedName(value = "avatar_large")
            public String avatarLarge;

            @SerializedName(value = "remark")
            public String remark;

            /**
             * The id key maps to userId, and that value becomes the User id.
             */
            public User toModel() {
                User item = new User();
                item.setId(userId);
                item.setName(name);
                item.setAvatarLarge(avatarLarge);
                item.setRemark(remark);
                return item;
            }

        }


    }


}
