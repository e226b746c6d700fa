/*
 * Keeps recently chosen pages for the current account as one JSON list in a preferences store.
 * addPage moves a page to the front, dropping any equal entry first, and keeps at most ten.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class HotPageCache extends PrefsStore {
    public HotPageCache() {
        super("cache_hot_page_" + AccountManager.getCurrentUid());
    }

    public ArrayList<PageCardModel> getPages() {
        String s = getString("HP%data", null);

        if (s != null) {
            return JsonUtils.fromJsonList(s, PageCardModel.class);
        }

        return null;
    }

    public void setPages(List<PageCardModel> hotPageList) {
        putString("HP%data", JsonUtils.toJson(hotPageList));
    }

    public void addPage(PageCardModel pageCardModel) {
        ArrayList<PageCardModel> pages = getPages();

        if (pages == null) {
            pages = new ArrayList<>();
        } else {
            pages.remove(pageCardModel);
        }

        pages.add(0, pageCardModel);

        // Example: ten stored pages plus one new page make eleven, so the last and oldest entry is
        // dropped.
        if (pages.size() > 10) {
            pages.remove(pages.size() - 1);
        }

        setPages(pages);
    }
}
