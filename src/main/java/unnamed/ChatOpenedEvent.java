package unnamed;

/**
 * Posted when the chat with a user is opened, so its unread count can be cleared.
 */
public class ChatOpenedEvent {
    private final String uid;

    public ChatOpenedEvent(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
