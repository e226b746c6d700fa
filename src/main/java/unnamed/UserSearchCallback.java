/*
 * Unpacks the zipped user-search response, where response[0] is a user list and response[1] is an
 * array holding a user list and a status list. On refresh the outer user list is shown unless it
 * is empty, in which case the inner one is used; every success passes the statuses to
 * onItemsLoaded.
 */
package unnamed;

import java.util.List;

class UserSearchCallback extends LoadPresenter2<UserSearchContract.View2>.LoadObserver<Object[]> {

    UserSearchCallback(UserSearchPresenter presenter, boolean refresh) {
        presenter.super(refresh);
    }

    @Override
    public void onSuccess(UserSearchContract.View2 view, Object[] response) {
        super.onSuccess(view, response);
        Object[] responses = (Object[]) response[1];
        if(refresh){
            List<ChatUser> localUsers = (List<ChatUser>) response[0];
            view.showUsers(EmptyUtils.isEmpty(localUsers) ? ((List<ChatUser>) responses[0]) : localUsers);
        }

        view.onItemsLoaded(refresh, (List<Status>) responses[1]);
    }

    @Override
    public void onError(UserSearchContract.View2 view, Throwable t) {
        super.onError(view, t);
    }
}
