/*
 * Holds the paging state for one comment list and answers the PageStrategy queries by delegating
 * to its cursor methods. A refresh always starts at cursor "0". Later pages use an override cursor
 * taken from a response, or else a cursor one below the last loaded item's label. The class also
 * keeps the sort type, total and loaded counts and a page header, which the fragment reads and
 * writes between loads.
 */
package unnamed;

public class CommentPageParams extends PageStrategy {
    private DataListView<? extends Identifiable> dataList;
    private int pageSize;
    private Status status;
    private Comment comment;
    private boolean commentFloor;
    /**
     * Once set, this takes precedence over the cursor derived from the list, and nothing in this
     * class clears it.
     */
    private String cursorOverride;
    private int sortType;
    private int totalCount;
    private int loadedCount;
    private CommentPage.CommentHeader header;

    @Override
    public String getFirstPage() {
        return getDefaultCursor();
    }

    @Override
    public String getNextPage() {
        return getNextCursor();
    }

    @Override
    public String resolvePage(boolean refresh) {
        return getCursor(refresh);
    }

    @Override
    public void advancePage(boolean isRefresh) {

    }

    public CommentPageParams(DataListView<? extends Identifiable> dataList, int pageSize, Status status,
                             Comment comment, boolean commentFloor) {
        this.dataList = dataList;
        this.pageSize = pageSize;
        this.status = status;
        this.comment = comment;
        this.commentFloor = commentFloor;
    }
    
    /**
     * Uses the parent comment's label when there is one; otherwise status must be non-null.
     */
    public String getTargetId() {
        if (comment != null) {
            return comment.getLabel();
        } else {
            return status.getLabel();
        }
    }
    
    public boolean isCommentFloor() {
        return commentFloor;
    }

    /**
     * Returns 0 when either the list or its items are null.
     */
    public int getItemCount() {
        return dataList == null || dataList.getItems() == null ? 0 : dataList.getItems().size();
    }

    public boolean hasParentComment() {
        return comment != null;
    }

    /**
     * Example: if the last loaded item's label is "1005", the next cursor is "1004". An empty list
     * gives null. A label that does not parse as a long makes Long.valueOf throw
     * NumberFormatException.
     */
    public String getNextCursor() {
        if (cursorOverride != null) {
            return cursorOverride;
        }
        if (dataList == null || dataList.isEmpty()) {
            return null;
        }
        Identifiable id = EmptyUtils.last(dataList.getItems());
        long nextCursor = Long.valueOf(id.getLabel()) - 1;
        return String.valueOf(nextCursor);
    }

    public String getDefaultCursor() {
        return "0";
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    public String getCursor(boolean isRefresh) {
        if (isRefresh) {
            return getDefaultCursor();
        } else {
            return getNextCursor();
        }
    }

    public void setCursorOverride(String cursorOverride) {
        this.cursorOverride = cursorOverride;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setCommentFloor(boolean commentFloor) {
        this.commentFloor = commentFloor;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getLoadedCount() {
        return loadedCount;
    }

    public void setLoadedCount(int loadedCount) {
        this.loadedCount = loadedCount;
    }

    public CommentPage.CommentHeader getHeader() {
        return header;
    }

    public void setHeader(CommentPage.CommentHeader header) {
        this.header = header;
    }
}
