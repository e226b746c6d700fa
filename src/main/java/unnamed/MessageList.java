/*
 * Wraps a list of ChatMessage objects behind a plain getter and setter, with no copying or null
 * handling.
 */
package unnamed;

import java.util.List;

public class MessageList {
    private List<ChatMessage> messages;

    public List<ChatMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<ChatMessage> messages) {
        this.messages = messages;
    }
}
