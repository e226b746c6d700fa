/*
 * Offset-style paging: the current value moves forward by pageSize rather than by one.
 */
package unnamed;

public class CountingRecord extends PageCounter {

    public CountingRecord() {
        this(1);
    }

    public CountingRecord(int page) {
        this(page, WeiboUrls.getPageSize());
    }

    public CountingRecord(int initialPage, int pageSize) {
        super(initialPage, pageSize);
    }

    @Override
    public Integer getInitialPage() {
        return super.getInitialPage();
    }

    /**
     * Returns the current value as it is; only advancePage moves it.
     */
    @Override
    public Integer peekNextPage() {
        return getCurrentPage();
    }

    /**
     * Example with initial 1 and page size 20: a refresh sets the current value to 21, and a
     * following load-more sets it to 41.
     */
    @Override
    public void advancePage(boolean isRefresh) {
        setCurrentPage((isRefresh ? getInitialPage() : getCurrentPage()) + getPageSize());
    }

    @Override
    public Object getNextPage() {
        return peekNextPage();
    }

    @Override
    public Object getFirstPage() {
        return getInitialPage();
    }
}
