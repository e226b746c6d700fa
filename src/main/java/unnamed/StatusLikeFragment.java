/*
 * Shows a paged list of Comment items for one status, loaded by a CommentPresenter keyed on the
 * status label. onViewCreated wires the adapter, a DefaultCountParams pager, the updater and the
 * presenter, then refreshes at once. onRefresh asks for the initial page and markVisible for the
 * next one. The error callbacks for like, delete and favorite actions update single rows.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalsaza.share.module.util.FragmentActivity;

import java.util.ArrayList;

public class StatusLikeFragment extends BaseRefreshListFragment<Comment> implements StatusListContract2.View2 {

    Status status;
    DefaultCountParams pager;
    StatusListAdapter3 adapter;
    StatusListContract2.Presenter presenter;

    public static Bundle buildArguments(Status status) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("status", status);
        return bundle;
    }

    public static void start(Context context, Status status) {
        Intent intent = FragmentActivity.createIntent(context, StatusLikeFragment.class,
                buildArguments(status));
        context.startActivity(intent);
    }

    @Override
    public String getTitleString() {
        return ResourceUtils.getString(R.string.status_detail_like_activity);
    }

    @Override
    protected void onInitData(Bundle arguments) {
        status = arguments.getParcelable("status");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new StatusListAdapter3(this, new ArrayList<>(), true, null);
        setAdapter2(adapter);

        pager = new DefaultCountParams();
        setPageStrategy(pager);
        setUpdater(new ListDataUpdater(adapter, pager));

        presenter = new CommentPresenter(this,null,true);
        adapter.setPresenter(presenter);

        // The first load starts directly here, without any loading-state check.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Example: a refresh asks for pager.getInitialPage() with the page size, while markVisible
        // asks for peekNextPage().
        presenter.onLoadResult(true,status.getLabel(), pager.getInitialPage(), pager.getPageSize());

    }

    @Override
    public void markVisible() {
        super.markVisible();
        presenter.onLoadResult(false, status.getLabel(), pager.peekNextPage(), pager.getPageSize());
    }

    @Override
    public void onLoadError(CommentPage p, Throwable error) {
    }

    @Override
    public void onRefreshError(boolean refresh, CommentPage p, Throwable e) {
    }

    @Override
    public void onItemError(ItemHolder.Provider action, Throwable e) {
        // On a real error, the like state is flipped back and the row is redrawn with payload 1.
        // An error that ErrorUtil treats as null changes nothing.
        if(!ErrorUtil.isErrorNull(e)){
            Comment item = action.getItem();
            item.toggleLike(!item.isLiked());
            adapter.updateItem(item, 1);
            ErrorUtil.showError(e);
        }
    }

    @Override
    public void onDeleteError(ItemHolder.Provider action, Throwable e) {
        // When ErrorUtil reports the error as null the item is removed. showError is called in
        // both cases.
        if(ErrorUtil.isErrorNull(e)){
            adapter.removeItem(action.getItem());
        }
        ErrorUtil.showError(e);
    }

    @Override
    public void onFavoriteError(ItemHolder.Provider action, Throwable e) {
        // A null error redraws the row with payload 2; any other error only shows its message.
        if(ErrorUtil.isErrorNull(e)){
            Comment item = action.getItem();
            adapter.updateItem(item, 2);
        }else{
            ErrorUtil.showError(e);
        }
    }
}
