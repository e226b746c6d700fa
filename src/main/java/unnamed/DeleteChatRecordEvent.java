package unnamed;

/**
 * Posted when the chat history with a user or group was deleted.
 */
public class DeleteChatRecordEvent {
    private final String chatUserId;

    public DeleteChatRecordEvent(String chatUserId) {
        this.chatUserId = chatUserId;
    }

    public String getChatUserId() {
        return chatUserId;
    }
}
