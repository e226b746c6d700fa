package unnamed;

/**
 * The number stays a string as read from JSON. Nothing here parses it.
 */
public class StatusMessage {

    @JsonField(name = "msg")
    private String msg;

    @JsonField(name = "number")
    private String number;

    public String getMsg() {
        return msg;
    }

    public String getNumber() {
        return number;
    }
}
