/*
 * Ties a list view of ChatUser items to a presenter that loads one page of users for a keyword.
 */
package unnamed;

public interface UserSearchContract2 {

    interface UserSearchView extends ListMvpView<ChatUser> {

    }

    interface UserSearchPresenter extends Detachable<UserSearchView> {
        void loadUsers(String keyword, boolean isInitialRequest, int page, int count);
    }
}
