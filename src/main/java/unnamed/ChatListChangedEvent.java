package unnamed;

/**
 * Posted when the conversation list changed, so the lists that show it reload.
 */
public class ChatListChangedEvent {
}
