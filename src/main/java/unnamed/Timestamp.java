/*
 * Gson-mapped single long from the "timestamp" key, 0 when absent.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class Timestamp {

    @SerializedName("timestamp")
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }
}
