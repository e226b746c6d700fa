/*
 * View contract for user lists: besides the item callbacks, it receives each loaded UserPage
 * together with its refresh flag.
 */
package unnamed;

public interface UserListContract {
    interface UserListView extends ListMvpView<ChatUser> {
        void onDataLoaded(boolean refresh, UserPage t);
    }
}
