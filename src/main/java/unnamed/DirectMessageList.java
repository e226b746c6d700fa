/*
 * Holds the direct_messages list and converts it to a MessageList of ChatMessage objects.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class DirectMessageList {

    @SerializedName(value = "direct_messages")
    private List<DirectMessage> directMessages;

    public MessageList toModel() {
        MessageList messageList = new MessageList();
        if (directMessages != null) {
            List<ChatMessage> messages = new ArrayList<ChatMessage>();
            // Walks from the last element to the first, so [m1, m2, m3] becomes [m3, m2, m1]; a
            // null list leaves the messages unset.
            for (int i = directMessages.size() - 1; i >= 0; i--) {
                messages.add(directMessages.get(i).toMessage());
            }
            messageList.setMessages(messages);
        }
        return messageList;
    }

    public List<DirectMessage> getDirectMessages() {
        return directMessages;
    }

    public void setDirectMessages(List<DirectMessage> directMessages) {
        this.directMessages = directMessages;
    }

}
