package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of a sent direct message: {"message":{DirectMessage}}.
 */
public class SendMessageResult {
    @SerializedName("message")
    private DirectMessage message;

    public DirectMessage getMessage() {
        return message;
    }
}
