package unnamed;

/**
 * Posted when a new direct message from a user arrives.
 */
public class MessageRemindEvent {
    private final String uid;

    public MessageRemindEvent(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
