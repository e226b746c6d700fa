package unnamed;

import java.util.List;

/**
 * Common page model for comments and converted likes. AttitudeList never sets status, root
 * comment, anchor, max id type or sort index, so on like pages these keep the defaults 0, false or
 * null.
 */
public class CommentList {
    @JsonField(name = "hasvisible")
    private boolean hasVisible;
    @JsonField(name = "previous_cursor")
    private long previousCursor;
    /**
     * Holds next_cursor on like pages and max_id on comment pages.
     */
    @JsonField(name = "next_cursor")
    private long nextCursor;
    @JsonField(name = "total_number")
    private long totalNumber;
    @JsonField(name = "status")
    private Mblog status;
    @JsonField(name = "comments")
    private List<Comment2> comments;
    @JsonField(name = "rootComment")
    private Comment2 rootComment;
    @JsonField(name = "max_id_type")
    private int maxIdType;
    /**
     * True for lists built from CommentResponse and false for like pages.
     */
    @JsonField(name = "isCommentFloor")
    private boolean isCommentFloor;
    @JsonField(name = "anchorId")
    private long anchorId;
    /**
     * Same type as in CommentResponse, carried through without copying its fields.
     */
    @JsonField(name = "top_hot_structs")
    private CommentResponse.TopHotStructs topHotStructs;
    /**
     * Set true for like pages. Comment pages leave it false.
     */
    @JsonField(name = "isShowPhotoLink")
    private boolean isShowPhotoLink;
    /**
     * 0 when no filter title was given; otherwise 1 or 2, as derived in CommentResponse.
     */
    @JsonField(name = "sortIndex")
    private int sortIndex;
    @JsonField(name = "header_text")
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
