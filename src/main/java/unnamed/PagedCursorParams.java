/*
 * Cursor paging built from the items already loaded into the source. The first page uses a set
 * cursor, else the first item's label, else "0". The next page uses a set previous cursor, else
 * the last item's label minus one. advancePage does nothing, so cursors move only as the list
 * contents or setters change.
 */
package unnamed;

public class PagedCursorParams extends PageStrategy {
    private DataListView<? extends Identifiable> source;//所有数据源
    private int pageSize;
    private String pageCursor;
    private boolean cursorEnabled = false;
    private String prevCursor;

    public PagedCursorParams(DataListView<? extends Identifiable> source, int pageSize) {
        this.source = source;
        this.pageSize = pageSize;
    }

    @Override
    public void advancePage(boolean clear) {
        //nothing to do here
    }

    /**
     * With cursors disabled this always returns "0", even when a pageCursor has been set.
     */
    public String currentCursor() {
        if (cursorEnabled) {
            if (pageCursor != null) {
                return pageCursor;
            } else if (!source.isEmpty()) {
                return source.getItems().get(0).getLabel();
            } else {
                return "0";
            }
        } else {
            return "0";
        }
    }

    /**
     * Returns null when no prevCursor is set and the list is empty.
     */
    public String previousCursor() {
        if (prevCursor != null) {
            return prevCursor;
        } else if (!source.isEmpty()) {
            // Numeric labels step back by one, for example "1005" becomes "1004"; a label that is
            // not a number is returned unchanged after its stack trace is printed.
            String nextCursor = EmptyUtils.last(source.getItems()).getLabel();
            try {
                nextCursor = String.valueOf(Long.valueOf(nextCursor) - 1);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
            return nextCursor;
        } else {
            //no data
            return null;
        }
    }

    @Override
    public Object getNextPage() {
        return previousCursor();
    }

    @Override
    public Object getFirstPage() {
        return currentCursor();
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    public void setCursorEnabled(boolean enabled) {
        this.cursorEnabled = enabled;
    }

    public void setPageCursor(String pageCursor) {
        this.pageCursor = pageCursor;
    }

    public void setPrevCursor(String prevCursor) {
        this.prevCursor = prevCursor;
    }
}
