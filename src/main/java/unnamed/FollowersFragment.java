/*
 * Lists the users a uid follows, paging by page number from the shared paging helper. launch sends
 * the current account to MyFriendActivity and hosts this fragment for any other uid. Loading
 * starts right after the base class has built the model.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalsaza.share.module.profile.myfriend.MyFriendActivity;
import com.dalsaza.share.module.util.FragmentActivity;

public class FollowersFragment extends UserListFragment {

    public static void launch(Context context, String uid) {
        if(AccountManager.isCurrentUser(uid)) {
            context.startActivity(new Intent(context, MyFriendActivity.class));
        } else {
            context.startActivity(FragmentActivity.createIntent(context, FollowersFragment.class, createUidArgs(uid)));
        }
    }

    @Override
    public String getTitleString() {
        return ResourceUtils.getString(2131755647);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        markVisibleAndLoad();
    }

    @Override
    protected void loadInitialData() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // A refresh asks for getResolvedPage(true) and later loads ask for getResolvedPage(false),
        // so the paging helper chooses between the first page and the next one.
        getModel().loadFollowersPage(true, getPaging().getResolvedPage(true), getPaging().getPageSize());
    }

    @Override
    public void markVisible() {
        getModel().loadFollowersPage(false, getPaging().getResolvedPage(false), getPaging().getPageSize());
    }

    @Override
    public boolean hasTitleString() {
        return true;
    }
}
