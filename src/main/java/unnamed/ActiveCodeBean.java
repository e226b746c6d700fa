/*
 * Gson-mapped code record with a use count and a timestamp. The "s_expire" flag starts false and
 * can be overwritten through setExpired, while the other fields are read-only.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class ActiveCodeBean {
    @SerializedName(value = "code")
    private String code;
    @SerializedName(value = "activeCount")
    private int activeCount;
    @SerializedName(value = "timestamp")
    private long timestamp;
    @SerializedName(value = "s_expire")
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
