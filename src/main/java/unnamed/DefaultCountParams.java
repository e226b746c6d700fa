/*
 * A PageCounter that defaults to initial page 1 and the page size from WeiboUrls.
 */
package unnamed;

public class DefaultCountParams extends PageCounter {
    public DefaultCountParams() {
        this(1);
    }

    public DefaultCountParams(int page) {
        this(page, WeiboUrls.getPageSize());
    }

    public DefaultCountParams(int initialPage, int pageSize) {
        super(initialPage, pageSize);
    }
}
