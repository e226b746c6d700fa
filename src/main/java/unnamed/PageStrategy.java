/*
 * Pages a list: resolvePage picks the first or next page key, advancePage records a loaded page.
 */
package unnamed;

public abstract class PageStrategy {
    public abstract void advancePage(boolean isFirstPage);
    public abstract int getPageSize();

    public abstract Object getNextPage();

    public abstract Object getFirstPage();

    /** 如果是刷新，返回第一页，否则返回下一页 */
    public Object resolvePage(boolean isFirstPage) {
        return isFirstPage ? getFirstPage() : getNextPage();
    }
}
