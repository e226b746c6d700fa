package unnamed;

/**
 * Posted when the current account left a group chat.
 */
public class QuitGroupEvent {
    private final String groupId;

    public QuitGroupEvent(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
