/*
 * Pairs a status-list view that can also show matched users with a presenter that loads users and
 * statuses by keyword and page.
 */
package unnamed;

import java.util.List;

public interface UserSearchContract {
    interface View2 extends ListMvpView<Status>{
        void showUsers(List<ChatUser> data);
    }
    
    interface Presenter extends Detachable<View2>{
        void loadUsers(String keyword, boolean loadUser, int page, int count);
    }
}
