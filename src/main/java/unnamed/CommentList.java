/*
 * Holds one page of comments plus paging and display data. It is filled by either
 * AttitudeList.toCommentList or CommentResponse.toCommentList and then read through its getters.
 * The two producers set different subsets. The attitude path sets hasVisible, the previous cursor
 * and the photo-link flag. The response path sets status, root comment, max id type, floor flag,
 * anchor, header text, hot structs and sort index. Both set comments, the next cursor and the
 * total.
 */
package unnamed;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class CommentList {
    /**
     * hasVisible and previousCursor have setters here but no getters.
     */
    @SerializedName(value = "hasvisible")
    private boolean hasVisible;
    @SerializedName(value = "previous_cursor")
    private long previousCursor;
    /**
     * When built from a CommentResponse, this holds the response's max_id.
     */
    @SerializedName(value = "next_cursor")
    private long nextCursor;
    @SerializedName(value = "total_number")
    private long totalNumber;
    @SerializedName(value = "status")
    private Mblog status;
    @SerializedName(value = "comments")
    private List<Comment2> comments;
    @SerializedName(value = "rootComment")
    private Comment2 rootComment;
    @SerializedName(value = "max_id_type")
    private int maxIdType;
    /**
     * true when built from a CommentResponse; left false on the attitude path.
     */
    @SerializedName(value = "isCommentFloor")
    private boolean isCommentFloor;
    @SerializedName(value = "anchorId")
    private long anchorId;
    @SerializedName(value = "top_hot_structs")
    private CommentResponse.TopHotStructs topHotStructs;
    /**
     * true on the attitude path; the response path leaves it false.
     */
    @SerializedName(value = "isShowPhotoLink")
    private boolean isShowPhotoLink;
    /**
     * 0 unless the response carried a filter title, in which case CommentResponse sets 1 or 2.
     */
    @SerializedName(value = "sortIndex")
    private int sortIndex;
    @SerializedName(value = "header_text")
    private String headerText;

    public void setHasVisible(boolean hasVisible) {
        this.hasVisible = hasVisible;
    }

    public void setPreviousCursor(long previousCursor) {
        this.previousCursor = previousCursor;
    }

    public void setNextCursor(long nextCursor) {
        this.nextCursor = nextCursor;
    }

    public void setTotalNumber(long totalNumber) {
        this.totalNumber = totalNumber;
    }

    public void setComments(List<Comment2> comments) {
        this.comments = comments;
    }

    public long getNextCursor() {
        return this.nextCursor;
    }

    public long getTotalNumber() {
        return this.totalNumber;
    }

    public List<Comment2> getComments() {
        return this.comments;
    }

    public long getAnchorId() {
        return this.anchorId;
    }

    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;
    }

    public CommentResponse.TopHotStructs getTopHotStructs() {
        return this.topHotStructs;
    }

    public void setTopHotStructs(CommentResponse.TopHotStructs topHotStructs) {
        this.topHotStructs = topHotStructs;
    }

    public boolean isCommentFloor() {
        return this.isCommentFloor;
    }

    public void setCommentFloor(boolean isCommentFloor) {
        this.isCommentFloor = isCommentFloor;
    }

    public Comment2 getRootComment() {
        return this.rootComment;
    }

    public void setRootComment(Comment2 rootComment) {
        this.rootComment = rootComment;
    }

    public int getMaxIdType() {
        return this.maxIdType;
    }

    public void setMaxIdType(int maxIdType) {
        this.maxIdType = maxIdType;
    }

    public boolean isShowPhotoLink() {
        return this.isShowPhotoLink;
    }

    public void setShowPhotoLink(boolean isShowPhotoLink) {
        this.isShowPhotoLink = isShowPhotoLink;
    }

    public Mblog getStatus() {
        return this.status;
    }

    public void setStatus(Mblog status) {
        this.status = status;
    }

    public int getSortIndex() {
        return this.sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getHeaderText() {
        return this.headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }
}
