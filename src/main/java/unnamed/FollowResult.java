package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the current user follows the asked user: {"result":true}.
 */
public class FollowResult {
    @SerializedName("result")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
