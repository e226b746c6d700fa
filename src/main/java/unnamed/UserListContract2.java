/*
 * Contract for a user list: the presenter loads one page of users for a status id, and the view
 * also receives the total count.
 */
package unnamed;

public interface UserListContract2 {

    interface UserListView extends ListMvpView<ChatUser> {

        void showTotalCount(final long totalCount);
    }

    interface UserListPresenter extends Detachable<UserListView> {

        void loadUsers(boolean refresh, String statusId, int page, int count);
    }
}
