/*
 * Lists the fans of a uid, paging by a cursor instead of a page number. The first load asks the
 * paging helper for a page number; each later load passes the since id saved from the previous
 * page. Loading starts only after super.onViewCreated has built the model.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dalsaza.share.module.util.FragmentActivity;

public class FansFragment extends UserListFragment {

    public static void launch(Context context, String uid) {
        context.startActivity(FragmentActivity.createIntent(context, FansFragment.class, createUidArgs(uid)));
    }

    @Override
    public String getTitleString() {
        return ResourceUtils.getString(2131755653);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        markVisibleAndLoad();
    }

    /**
     * Since id of the last loaded page. It is null until the first page arrives and is overwritten
     * by every page, refreshes included.
     */
    String cursor;
    @Override
    public void onDataLoaded(boolean refresh, UserPage t) {
        super.onDataLoaded(refresh, t);

        cursor = t.getSinceId();
    }

    @Override
    protected void loadInitialData() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        getModel().loadFansPage(true, String.valueOf(getPaging().getResolvedPage(true)), getPaging().getPageSize());
    }

    @Override
    public void markVisible() {
        getModel().loadFansPage(false, cursor, getPaging().getPageSize());
    }

    @Override
    public boolean hasTitleString() {
        return true;
    }

}
