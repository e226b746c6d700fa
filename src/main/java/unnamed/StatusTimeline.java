/*
 * Serializable Gson model of a timeline page: the statuses, raw advertisement strings, and the
 * since_id, max_id and next_cursor values used for paging, all exposed read-only.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class StatusTimeline implements Serializable {
    /**
     * Explicit, so Java serialization does not rely on a computed id that changes whenever the
     * class shape changes.
     */
    private static final long serialVersionUID = -6946098874302619957L;
    @SerializedName(value = "next_cursor")
    private long nextCursor;
    @SerializedName(value = "since_id")
    private long sinceId;
    @SerializedName(value = "max_id")
    private long maxId;
    @SerializedName(value = "statuses")
    private List<Mblog> statuses;
    @SerializedName(value = "advertises")
    private List<String> advertises;

    public long getNextCursor() {
        return this.nextCursor;
    }

    public long getSinceId() {
        return this.sinceId;
    }

    public long getMaxId() {
        return this.maxId;
    }

    public List<Mblog> getStatuses() {
        return this.statuses;
    }

    public List<String> getAdvertises() {
        return this.advertises;
    }
}
