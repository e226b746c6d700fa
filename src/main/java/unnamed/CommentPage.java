/*
 * Holds one page of comments together with its post, root comment, counters and paging cursor, as
 * filled by Comment.parseCommentPage. The comments list is null when the response had none.
 * CommentHeader.fromResponse condenses the response's top-hot structure into an insert count and
 * optional stats.
 */
package unnamed;

import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class CommentPage {
    @SerializedName(value = "totalNumber")
    private long totalNumber;
    @SerializedName(value = "hotTotalNumber")
    private long hotTotalNumber;
    /**
     * Cursor taken from the response for requesting the next page.
     */
    @SerializedName(value = "nextCursor")
    private long nextCursor;
    @SerializedName(value = "isCommentFloor")
    private boolean isCommentFloor;
    @SerializedName(value = "headerText")
    private String headerText;
    @SerializedName(value = "comments")
    private ArrayList<Comment> comments;
    /**
     * Arrives already marked as long-text loaded when built by parseCommentPage.
     */
    @SerializedName(value = "status")
    private Status status;
    @SerializedName(value = "rootComment")
    private Comment rootComment;

    /**
     * Null when the response had no top-hot structure.
     */
    private CommentHeader header;
    /**
     * Filled from the response's anchor id by parseCommentPage.
     */
    private long timestamp;
    /**
     * Filled from the response's sort index.
     */
    private int startIndex;
    /**
     * Filled from the response's max-id type.
     */
    private int loadedCount;

    public long getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(long totalNumber) {
        this.totalNumber = totalNumber;
    }

    public long getHotTotalNumber() {
        return hotTotalNumber;
    }

    public void setHotTotalNumber(long hotTotalNumber) {
        this.hotTotalNumber = hotTotalNumber;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    public long getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(long nextCursor) {
        this.nextCursor = nextCursor;
    }

    public boolean isCommentFloor() {
        return isCommentFloor;
    }

    public void setCommentFloor(boolean commentFloor) {
        isCommentFloor = commentFloor;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public CommentHeader getHeader() {
        return header;
    }

    public void setHeader(CommentHeader header) {
        this.header = header;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Comment getRootComment() {
        return rootComment;
    }

    public void setRootComment(Comment rootComment) {
        this.rootComment = rootComment;
    }

    public int getLoadedCount() {
        return loadedCount;
    }

    public void setLoadedCount(int loadedCount) {
        this.loadedCount = loadedCount;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public static class CommentHeader {
        private int count;
        private Stats stats;

        /**
         * Returns null for null input. count takes the insert position. Stats are attached only
         * when a callback struct exists; otherwise getStats returns null.
         */
        public static CommentHeader fromResponse(CommentResponse.TopHotStructs topHotStructs) {
            if (topHotStructs == null) {
                return null;
            }
            CommentHeader header = new CommentHeader();
            header.setCount(topHotStructs.getInsertPosition());
            if (topHotStructs.getCallBackStruct() != null) {
                CommentResponse.TopHotStructs.CallBackStruct callBack = topHotStructs.getCallBackStruct();
                Stats stats = new Stats();
                // Mapping: since id to latestCount, since-id type to unreadCount, max id to
                // totalCount, max-id type to repliesCount.
                stats.setLatestCount(callBack.getSinceId());
                stats.setUnreadCount(callBack.getSinceIdType());
                stats.setTotalCount(callBack.getMaxId());
                stats.setRepliesCount(callBack.getMaxIdType());
                header.setStats(stats);
            }
            return header;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public Stats getStats() {
            return stats;
        }

        public void setStats(Stats stats) {
            this.stats = stats;
        }

        /**
         * Four counters copied from the callback struct by fromResponse.
         */
        public static class Stats {
            private long latestCount;
            private int unreadCount;
            private long totalCount;
            private int repliesCount;

            public long getLatestCount() {
                return latestCount;
            }

            public void setLatestCount(long latestCount) {
                this.latestCount = latestCount;
            }

            public int getUnreadCount() {
                return unreadCount;
            }

            public void setUnreadCount(int unreadCount) {
                this.unreadCount = unreadCount;
            }

            public long getTotalCount() {
                return totalCount;
            }

            public void setTotalCount(long totalCount) {
                this.totalCount = totalCount;
            }

            public int getRepliesCount() {
                return repliesCount;
            }

            public void setRepliesCount(int repliesCount) {
                this.repliesCount = repliesCount;
            }
        }
    }
}
