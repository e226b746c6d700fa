/*
 * Serializable poll record whose short JSON keys t, vfc, pj and ac map to time, verify code,
 * payload and an embedded ActiveCodeBean. Setters let callers fill it locally as well as through
 * Gson.
 */
package unnamed;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class PollResult implements Serializable {
    /**
     * A fixed serial version keeps Java serialization compatible across recompiles while the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -2995090929779734856L;
    @SerializedName(value = "t")
    private int time;
    @SerializedName(value = "vfc")
    private int verifyCode;
    @SerializedName(value = "pj")
    private String payload;
    @SerializedName(value = "ac")
    private ActiveCodeBean activeCode;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public ActiveCodeBean getActiveCode() {
        return activeCode;
    }

    public void setActiveCode(ActiveCodeBean activeCode) {
        this.activeCode = activeCode;
    }

    public int getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(int verifyCode) {
        this.verifyCode = verifyCode;
    }
}
