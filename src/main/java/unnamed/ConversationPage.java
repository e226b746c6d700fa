package unnamed;

public class ConversationPage {
}
