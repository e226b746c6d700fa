package unnamed;

public class Conversation {
}
