package unnamed;

import java.io.Serializable;

/**
 * JSON keys are abbreviated: "t" maps to time, "vfc" to verifyCode, "pj" to payload and "ac" to
 * activeCode.
 */
public class PollResult implements Serializable {
    private static final long serialVersionUID = -2995090929779734856L;
    @ajk(a = "t")
    private int time;
    @ajk(a = "vfc")
    private int verifyCode;
    @ajk(a = "pj")
    private String payload;
    @ajk(a = "ac")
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
