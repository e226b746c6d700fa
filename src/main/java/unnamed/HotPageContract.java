/*
 * Pairs a hot-page view, which receives results tagged with the keyword that produced them, with a
 * presenter that loads or searches pages.
 */
package unnamed;

import java.util.ArrayList;

public interface HotPageContract {
    interface View2 extends ListMvpView<PageCardModel> {
        void showHotPages(String keyword, ArrayList<PageCardModel> data, Throwable throwable);
    }

    interface Presenter extends Detachable<HotPageContract.View2> {
        void loadHotPages();
        void search(String keyword);
    }
}
