/*
 * Numeric PageStrategy: starts at a given page (default 1, page size 20), resolves either the
 * first page or currentPage + 1 for a request, and moves currentPage only through advancePage or
 * setCurrentPage. Example: a new counter resolves 1 for a refresh and 2 for load-more; after
 * advancePage(false) load-more resolves 3.
 */
package unnamed;

public class PageCounter extends PageStrategy{
    private int initialPage;
    private int currentPage;
    private int pageSize;

    public PageCounter(){
        this(1);
    }

    public PageCounter(int page){
        this(page, 20);
    }

    public PageCounter(int page, int pageSize){
        this.initialPage = page;
        currentPage = page;

        this.pageSize = pageSize;
    }

    public Integer getInitialPage() {
        return initialPage;
    }

    /**
     * Does not change currentPage.
     */
    public Integer peekNextPage() {
        return currentPage + 1;
    }

    /** 如果是刷新，返回第一页，否则返回下一页 */
    public Integer getResolvedPage(boolean isFirstPage) {
        // Calls the base implementation directly; resolvePage is overridden to call this method,
        // so going through the override would recurse.
        return (Integer) super.resolvePage(isFirstPage);
    }

    @Override
    public void advancePage(boolean isFirstPage) {
        if(isFirstPage){
            currentPage = initialPage;
        }else{
            currentPage++;
        }
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public Object resolvePage(boolean isFirstPage) {
        return getResolvedPage(isFirstPage);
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
