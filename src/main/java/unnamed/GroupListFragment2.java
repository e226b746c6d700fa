/*
 * Lists the members of a group identified by an id. The id is stored in the arguments under "mGid"
 * and read back in onInitData. Paging uses page numbers as in the followers list, and because
 * getExtras returns true, UserListFragment builds its adapter in group mode.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dalsaza.share.module.util.FragmentActivity;

public class GroupListFragment2 extends UserListFragment {
    private String mGid;

    public static Bundle createGidArgs(String gid) {
        Bundle bundle = new Bundle();
        bundle.putString("mGid", gid);
        return bundle;
    }

    public static void launch(Context context, String gid) {
        context.startActivity(FragmentActivity.createIntent(context, GroupListFragment2.class, createGidArgs(gid)));
    }

    @Override
    protected void onInitData(Bundle bundle) {
        // This override does not call super, so UserListFragment's uid lookup is skipped and
        // onViewCreated falls back to the current account's uid.
        mGid = bundle.getString("mGid");
    }

    @Override
    public String getTitleString() {
        return ResourceUtils.getString(2131755655);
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
        getModel().loadGroupPage(mGid, true, getPaging().getResolvedPage(true), getPaging().getPageSize());
    }

    @Override
    public void markVisible() {
        getModel().loadGroupPage(mGid, false, getPaging().getResolvedPage(false), getPaging().getPageSize());
    }

    @Override
    protected boolean getExtras() {
        return true;
    }

    @Override
    public boolean hasTitleString() {
        return true;
    }
}
