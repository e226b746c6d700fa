/*
 * Serializable model of a repost page: the repost list, a separate hot-repost list with its own
 * counts and description, and a next cursor for paging. Fields are bound through JsonField names,
 * not Gson's SerializedName, and are only read here.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public class RepostResponse implements Serializable {
    /**
     * Fixed, so serialized instances stay compatible while the field set is unchanged.
     */
    private static final long serialVersionUID = 4390846100266521520L;
    @JsonField(name = "reposts")
    private List<Mblog> reposts;
    @JsonField(name = "hot_reposts")
    private List<Mblog> hotReposts;
    @JsonField(name = "next_cursor")
    private long nextCursor;
    @JsonField(name = "total_number")
    private long totalNumber;
    @JsonField(name = "hot_total_number")
    private long hotTotalNumber;
    @JsonField(name = "hot_size")
    private long hotSize;
    @JsonField(name = "hot_desc")
    private String hotDesc;

    public List<Mblog> getReposts() {
        return this.reposts;
    }

    public List<Mblog> getHotReposts() {
        return this.hotReposts;
    }

    public long getNextCursor() {
        return this.nextCursor;
    }

    public long getTotalNumber() {
        return this.totalNumber;
    }

    public long getHotTotalNumber() {
        return this.hotTotalNumber;
    }

    public long getHotSize() {
        return this.hotSize;
    }

    public String getHotDesc() {
        return this.hotDesc;
    }
}
