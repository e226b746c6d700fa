package unnamed;

/**
 * Posted when a group chat was renamed.
 */
public class GroupNameChangedEvent {
    private final String groupId;
    private final String newName;

    public GroupNameChangedEvent(String groupId, String newName) {
        this.groupId = groupId;
        this.newName = newName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getNewName() {
        return newName;
    }
}
