package unnamed;

public class ChatTarget {
}
