/*
 * Pairs a view that receives a hot-search list or an error with a detachable presenter that loads
 * that list.
 */
package unnamed;

import java.util.ArrayList;

public interface HotSearchContract {
    interface View2 extends BaseView{
        void showHotSearches(ArrayList<HotSearchItem> data, Throwable t);
    }
    interface Presenter extends Detachable<View2>{
        void loadHotSearches();
    }
}
