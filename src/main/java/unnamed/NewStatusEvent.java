package unnamed;

/**
 * Posted when the unread counts say whether new statuses are waiting in the home timeline.
 */
public class NewStatusEvent {
    private final boolean hasNewStatus;

    public NewStatusEvent(boolean hasNewStatus) {
        this.hasNewStatus = hasNewStatus;
    }

    public boolean getHasNewStatus() {
        return hasNewStatus;
    }
}
