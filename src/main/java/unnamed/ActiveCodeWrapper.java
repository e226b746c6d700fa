/*
 * Gson envelope holding one ActiveCodeBean under the "activeCodeBean" key, exposed read-only.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class ActiveCodeWrapper {
    @SerializedName(value = "activeCodeBean")
    private ActiveCodeBean activeCodeBean;

    public ActiveCodeBean getActiveCodeBean() {
        return activeCodeBean;
    }
}
