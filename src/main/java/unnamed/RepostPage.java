/*
 * Builds one page of reposts from a RepostResponse for Gson-mapped use. It copies the counts and
 * cursor and converts each Mblog into a Status. For a load-more request that already has regular
 * reposts, it puts the hot reposts and a trends marker in front of them. moreHot records whether
 * the hot list shown is shorter than the hot total.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class RepostPage {
    @SerializedName(value = "nextCursor")
    private long nextCursor;
    @SerializedName(value = "totalNumber")
    private long totalNumber;
    @SerializedName(value = "hotTotalNumber")
    private long hotTotalNumber;
    @SerializedName(value = "hotSize")
    private long hotSize;
    @SerializedName(value = "hotDesc")
    private String hotDesc;
    @SerializedName(value = "reposts")
    private List<Status> reposts;
    @SerializedName(value = "moreHot")
    private boolean moreHot;

    public boolean isMoreHot() {
        return this.moreHot;
    }

    public void setMoreHot(boolean moreHot) {
        this.moreHot = moreHot;
    }

    public List<Status> getReposts() {
        return this.reposts;
    }

    public void setReposts(List<Status> reposts) {
        this.reposts = reposts;
    }

    public void setNextCursor(long nextCursor) {
        this.nextCursor = nextCursor;
    }

    public long getTotalNumber() {
        return this.totalNumber;
    }

    public void setTotalNumber(long totalNumber) {
        this.totalNumber = totalNumber;
    }

    public long getHotTotalNumber() {
        return this.hotTotalNumber;
    }

    public void setHotTotalNumber(long hotTotalNumber) {
        this.hotTotalNumber = hotTotalNumber;
    }

    public void setHotSize(long hotSize) {
        this.hotSize = hotSize;
    }

    public void setHotDesc(String hotDesc) {
        this.hotDesc = hotDesc;
    }

    /**
     * response must be non-null, because its getters are called without a check. The regular
     * repost list is null when the response holds none.
     */
    public static RepostPage parseRepostPage(RepostResponse response, boolean forLoadMore) {
        RepostPage page = new RepostPage();
        page.setTotalNumber(response.getTotalNumber());
        page.setNextCursor(response.getNextCursor());
        page.setHotTotalNumber(response.getHotTotalNumber());
        page.setHotSize(response.getHotSize());
        page.setHotDesc(response.getHotDesc());
        page.setReposts(toReposts(response.getReposts()));
        // Hot reposts are merged only when forLoadMore is true and the regular list is non-empty.
        // Otherwise the page holds the regular reposts alone.
        if (forLoadMore && !EmptyUtils.isEmpty(page.getReposts())) {
            List<Status> statuses = toReposts(response.getHotReposts());
            if (!EmptyUtils.isEmpty(statuses)) {
                // For example, 3 hot reposts with a hot total of 10 sets moreHot. With 10 of 10 it
                // stays false.
                if (statuses.size() < page.getHotTotalNumber()) {
                    page.setMoreHot(true);
                }
                // The marker Status of TYPE_TRENDS goes after the hot items. The whole block is
                // then inserted at index 0, giving [h1, h2, h3, marker, r1, ...].
                Status tips = new Status();
                tips.setDataType(Status.TYPE_TRENDS);
                statuses.add(tips);
                page.getReposts().addAll(0, statuses);
            }
        }
        return page;
    }

    /**
     * Returns null for an empty input. Otherwise it returns a new ArrayList, which parseRepostPage
     * relies on when it appends the marker.
     */
    private static ArrayList<Status> toReposts(List<Mblog> beans) {
        if (EmptyUtils.isEmpty(beans)) {
            return null;
        }
        ArrayList<Status> statuses = new ArrayList<>();
        for (Mblog bean : beans) {
            statuses.add(Status.fromBean(bean));
        }
        return statuses;
    }
}
