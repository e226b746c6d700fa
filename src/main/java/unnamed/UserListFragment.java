/*
 * Shared list screen for the users of one uid. It reads the uid from the arguments, builds the
 * adapter, paging helper, updater and UserListModel in onViewCreated, and receives loaded pages
 * through onItemsLoaded and onDataLoaded. Subclasses choose which model load to call and start
 * loading after super.onViewCreated, because the model and paging helper exist only from then on.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import java.util.List;

public class UserListFragment extends BaseUserListFragment implements UserListContract.UserListView {
    private UserListAdapter2 userAdapter;
    private UserListModel model;
    private PageCounter paging;
    private String uid;

    public static Bundle createUidArgs(String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        return bundle;
    }

    public PageCounter getPaging() {
        return paging;
    }

    @Override
    protected void onInitData(Bundle bundle) {
        super.onInitData(bundle);

        uid = getArguments().getString("uid");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A missing uid argument means the list of the current account.
        if(uid == null) {
            uid = AccountManager.getCurrentUid();
        }

        setAdapterAndListen(userAdapter = new UserListAdapter2(this, getExtras()), true);
        setPageStrategy(paging = new PageCounter(1, 20));
        setUpdater(new ListDataUpdater(getUserAdapter(), paging));

        model = new UserListModel(this, uid);
        // When the list belongs to the current account, fans loads mark each user with
        // setFollowMe(true).
        model.setMarkFollowed(AccountManager.isCurrentUser(uid));
    }

    @Override
    public void onDataLoaded(boolean refresh, UserPage t) {
        // A non-empty page enables further loading and sets the footer state to 1; an empty page
        // turns loading off, which ends paging.
        if (!EmptyUtils.isEmpty(t.getUsers())) {
            setLoadEnabled(true);
            getRefreshLayout().setFooterLoadState(1);
        } else {
            setLoadEnabled(false);
        }
    }

    @Override
    public void onItemsLoaded(boolean refresh, List<ChatUser> items) {
        // drop the first new item when it repeats the last one already shown
        if (!refresh && !userAdapter.isEmpty() && !EmptyUtils.isEmpty(items) && userAdapter.getLastItem().equals(items.get(0))) {
            // Matching relies on ChatUser.equals, and the removal changes the page's own list in
            // place before it reaches the base class.
            items.remove(0);
        }

        super.onItemsLoaded(refresh, items);
    }

    public UserListAdapter2 getUserAdapter() {
        return userAdapter;
    }

    public UserListModel getModel() {
        return model;
    }

    /**
     * Hook for subclasses whose value becomes the adapter's group-mode flag; it is false here.
     */
    protected boolean getExtras() {
        return false;
    }

    @Override
    public BaseListAdapter<ChatUser> getAdapter() {
        return getUserAdapter();
    }

    @Override
    public PageStrategy getPageStrategy() {
        return getPaging();
    }
}
