package unnamed;

import java.util.List;

/**
 * Load result codes.
 * First page: 1 = no new items but the list already has items, 2 = no items at all,
 * 3 = fewer items than a page, 4 = a full page.
 * Next page: 5 = no items, 6 = fewer items than a page, 7 = a full page.
 */
public class ListStates {

    /**
     * Existing items only decide between 1 and 2. Example with pageSize 20: a refresh with 20
     * items gives 4, and a next page with 7 items gives 6.
     */
    public static int computeState(boolean isRefresh, int pageSize, List incomingItems, List existingItems) {
        if (isRefresh) {
            if (EmptyUtils.isEmpty(incomingItems)) {
                return EmptyUtils.isEmpty(existingItems) ? 2 : 1;
            }
            if (incomingItems.size() < pageSize) {
                return 3;
            } else {
                return 4;
            }
        } else {
            if (EmptyUtils.isEmpty(incomingItems)) {
                return 5;
            } else if (incomingItems.size() < pageSize) {
                return 6;
            } else {
                return 7;
            }
        }
    }

    /** 第一页的结果，列表内容需要整体替换 */
    public static boolean isStableState(int state) {
        // Codes 1–4 come only from a first-page load.
        return state == 1 || state == 2
                || state == 3 || state == 4;
    }

    /**
     * False for the codes where no new items arrived: 1, 2 and 5.
     */
    public static boolean isNotifyState(int state) {
        return state != 1 && state != 2 && state != 5;
    }
}
