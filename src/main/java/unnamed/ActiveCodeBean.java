package unnamed;

/**
 * Activation code details. The JSON key "s_expire" maps to expired.
 */
public class ActiveCodeBean {
    @ajk(a = "code")
    private String code;
    @ajk(a = "activeCount")
    private int activeCount;
    @ajk(a = "timestamp")
    private long timestamp;
    @ajk(a = "s_expire")
    private boolean expired = false;

    public String getCode() {
        return code;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public int getActiveCount() {
        return activeCount;
    }
}
