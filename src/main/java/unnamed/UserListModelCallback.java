/*
 * Forwards each successful UserPage to the view with the refresh flag given at construction. The
 * user list goes first, through onItemsLoaded, and then the whole page through onDataLoaded, where
 * the fans list stores its cursor.
 */
package unnamed;

class UserListModelCallback extends LoadPresenter2<UserListContract.UserListView>.LoadObserver<UserPage> {
    final UserListModel userListModel;

    UserListModelCallback(UserListModel userListModel, boolean refresh) {
        // The qualified super call binds this observer to the given model and passes on the
        // refresh flag that onSuccess later reads.
        userListModel.super(refresh);
        this.userListModel = userListModel;
    }

    @Override
    public void onSuccess(UserListContract.UserListView view, UserPage userPage) {
        view.onItemsLoaded(this.refresh, userPage.getUsers());
        view.onDataLoaded(this.refresh, userPage);
    }
}
