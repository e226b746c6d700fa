package unnamed;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

/**
 * Converted into StatusItem by toModel. The unread_count value is stored through setType, so the
 * item's type field carries the unread count.
 */
public class ConversationItem implements Serializable {

    private static final long serialVersionUID = 2931647127234249729L;

    @SerializedName("user")
    private GroupConversation.GroupInfo user;

    @SerializedName("message")
    private DirectMessage message;
    @SerializedName("unread_count")
    private int unreadCount;


    public StatusItem toModel() {
        StatusItem item = new StatusItem();
        item.setType(unreadCount);
        item.setDetail(DirectMessageUser.copyFrom(ChatUser.applyUser(new DirectMessageUser(), user), user));
        // With no message, an empty ChatMessage is set, so the item never holds a null message.
        if (message != null) {
            item.setMessage(message.toMessageDetail(false));
        } else {
            item.setMessage(new ChatMessage());
        }
        return item;
    }

}
