package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped pair of a message and a number, both kept as strings and exposed read-only through
 * getters.
 */
public class StatusMessage {

    @SerializedName(value = "msg")
    private String msg;

    @SerializedName(value = "number")
    private String number;

    public String getMsg() {
        return msg;
    }

    public String getNumber() {
        return number;
    }
}
