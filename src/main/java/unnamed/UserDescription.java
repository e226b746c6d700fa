package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * A user entry of the search suggestions: the suggestion text and the user it names.
 */
public class UserDescription {
    @SerializedName(value = "desc")
    private String desc;
    @SerializedName(value = "user")
    private User user;

    public String getDesc() {
        return desc;
    }

    public User getUser() {
        return user;
    }
}
