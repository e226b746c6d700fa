package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DirectMessagesResponse {

    @JsonField(value = "data")
    public Data data;

    public DirectMessageList toModel() {
        DirectMessageList messages = new DirectMessageList();
        // When public_conversation is present it replaces conversation, and that overwrites the
        // field on this response object.
        if (data != null && data.publicConversation != null) {
            data.conversation = data.publicConversation;
        }
        // Null data, a null conversation or an empty message list returns a DirectMessageList
        // whose list is unset.
        if (data == null || data.conversation == null || EmptyUtils.isEmpty(data.conversation.messages)) {
            return messages;
        }
        List<DirectMessage> dest = new ArrayList<>();
        // The list is attached before it is filled. The later adds land in the same list.
        messages.setDirectMessages(dest);
        List<MessageItem> src = data.conversation.messages;
        // Server order is kept here. Reversal happens later, in DirectMessageList.toModel.
        for (int i = 0; i < src.size(); i++) {
            dest.add(src.get(i).toModel());
        }
        return messages;
    }


    public static class Data {

        @JsonField(value = "conversation")
        public Conversation conversation;

        @JsonField(value = "public_conversation")
        public Conversation publicConversation;

        public static class Conversation {

            @JsonField(value = "messages")
            public List<MessageItem> messages;

        }

    }

    public static class MessageItem {

        @JsonField(value = "created_at")
        public String createdAt;

        @JsonField(value = "id")
        public String id;

        @JsonField(value = "sender_id")
        public String senderId;

        @JsonField(value = "text")
        public String text;

        @JsonField(value = "dm_type")
        public int dmType;

        @JsonField(value = "type")
        public int type;

        @JsonField(value = "sender")
        public Sender sender;

        @JsonField(value = "attachments")
        public RawJson attachments;

        @JsonField(value = "recipient_id")
        public String recipientId;

        /**
         * These fields are private but still mapped by their keys, and they are copied over in
         * toModel.
         */
        @JsonField(value = "gid")
        private String gid;
        @JsonField(value = "from_uid")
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
            // A null sender leaves the message's sender unset.
            if (sender != null) {
                message.setSender(sender.toModel());
            }
            // Attachments stay raw JSON until here. Only non-null fids are kept, and with no
            // attachments attIds stays unset. Example: [{fid:"a"},{}] gives ["a"].
            List<AttachmentRef> attachments = JsonUtils.parseList(this.attachments, AttachmentRef.class);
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

        public static class AttachmentRef {

            @JsonField(value = "fid")
            public String fid;
        }

        public static class Sender {

            @JsonField(value = "id")
            public String userId;

            @JsonField(value = "name")
            public String name;

            @JsonField(value = "avatar_large")
            public String avatarLarge;

            @JsonField(value = "remark")
            public String remark;

            /**
             * The id key maps to userId, and that value becomes the BaseUser id.
             */
            public BaseUser toModel() {
                BaseUser item = new BaseUser();
                item.setId(userId);
                item.setName(name);
                item.setAvatarLarge(avatarLarge);
                item.setRemark(remark);
                return item;
            }

        }


    }


}
