/*
 * Pairs a view that receives suggestion topics for a keyword, or an error, with a detachable
 * presenter that loads those suggestions by keyword.
 */
package unnamed;

import java.util.ArrayList;

public interface SearchSuggestContract {
    interface View2 extends BaseView{
        void showSuggestions(String keyword, ArrayList<Topic> data, Throwable t);
    }
    interface Presenter extends Detachable<View2>{
        void loadSuggestions(String keyword);
    }
}
