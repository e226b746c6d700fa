/*
 * Unpacks the two-element result from UserListPresenterImpl: index 0 holds the user list and index
 * 1 the total as a Long.
 */
package unnamed;

import java.util.ArrayList;

class UserListLoadCallback extends LoadPresenter2<UserListContract2.UserListView>.LoadObserver<Object[]>{

    UserListLoadCallback(UserListPresenterImpl t, boolean refresh) {
        t.super(refresh);
    }

    @Override
    public void onSuccess(UserListContract2.UserListView view, Object[] value) {
        super.onSuccess(view, value);
        ArrayList<ChatUser> users = (ArrayList<ChatUser>) value[0];
        long totalCount = (Long) value[1];

        // The total is shown only when the page has users, so an empty page leaves the label as it
        // was. The users are still passed to onItemsLoaded either way.
        if(!EmptyUtils.isEmpty(users)){
            view.showTotalCount(totalCount);
        }

        view.onItemsLoaded(refresh, users);
    }
}
