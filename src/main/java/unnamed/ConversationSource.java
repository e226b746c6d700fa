package unnamed;

public class ConversationSource {
}
