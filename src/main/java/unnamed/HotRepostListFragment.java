/*
 * Shows the reposts of one status, passed in as a parcelable argument, using HeaderBinder and
 * HotRepostPresenterImpl. onInitData reads the status and the hot flag. onViewCreated closes the
 * host if the status is missing, and otherwise onLoadState wires the adapter, page request, count
 * updater and presenter and starts loading. Every load goes to the normal or the hot presenter
 * method according to isHotRepost, and the presenter's callback delivers each page through
 * showRepostPage and onItemsLoaded. Tapping a status row either opens a profile or shows a
 * four-choice dialog whose choice is handled in onClick.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.share.module.publish.StatusPublishActivity;
import com.dalsaza.share.module.statusdetail.StatusDetailActivity;
import com.dalsaza.share.module.util.FragmentActivity;

import java.util.ArrayList;
import android.support.design.widget.TabLayout;

public class HotRepostListFragment extends BaseRefreshListFragment<Status> implements DialogInterface.OnClickListener ,
        HotRepostContract.HotRepostView, RecyclerHost.RecyclerHostView {

    /**
     * Kept so that a tap while the dialog is still showing does nothing.
     */
    private Dialog dialog;
    TabLayout.Tab loadingText;
    HeaderBinder adapter;
    /**
     * clickedStatus is the item the dialog acts on. It is set just before the dialog is shown and
     * read in onClick.
     */
    Status clickedStatus, status;
    RepostPageRequest pager;
    HotRepostContract.HotRepostPresenter presenter;
    boolean isHotRepost;
    /**
     * Set from the first page's isMoreHot. It turns on title-row taps and the reply label of
     * HeaderBinder.
     */
    private boolean canReply = false;

    public static Bundle buildArguments(Status status, boolean isHotRepost) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("status", status);
        bundle.putBoolean("isHotRepost", isHotRepost);
        return bundle;
    }

    /**
     * Always opens the hot-repost mode.
     */
    public static void start(Context context, Status status) {
        Intent intent = FragmentActivity.createIntent(context, HotRepostListFragment.class,
                HotRepostListFragment.buildArguments(status, true));
        context.startActivity(intent);
    }

    @Override
    public ViewGroup getRecyclerContainer() {
        return getRecyclerView();
    }

    @Override
    public String getTitleString() {
        return ResourceUtils.getString(R.string.status_detail_repost_activity);
    }

    @Override
    protected void onInitData(Bundle arguments) {
        status = arguments.getParcelable("status");
        isHotRepost = arguments.getBoolean("isHotRepost");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returns before onLoadState, so nothing is wired or loaded without a status.
        if(status == null){
            finishHost();
            return;
        }
        onLoadState(savedInstanceState);
    }


    protected void createAdapter(){
        adapter = new HeaderBinder(getContext(),
                new ImageRequestManagerBuilder().fromSupportFragment(this),
                new ArrayList<Status>());
    }

    @Override
    public void onLoadState(Bundle bundle) {
        createAdapter();
        setAdapterAndListen(adapter, true);
        // pager is stored here and reused by every presenter call, so the updater and the loads
        // share one paging state.
        setPageStrategy(pager = new RepostPageRequest(status));
        setUpdater(new ListCountAdapter(adapter, pager));
        // hotMode is true whenever a client token is set.
        presenter = new HotRepostPresenterImpl(this,  !AccountManager.isClientTokenEmpty());
        initLoadingView();
        showLoading();
        markVisibleAndLoad();
    }


    /**
     * The hint is shown only for statuses with more than 10 reposts. Example: 11 reposts set the
     * fixed hint text, while 10 leave the state view unchanged. Nothing happens if the view has no
     * loading text.
     */
    protected void showRepostLimitHint(View v) {
        if(status!=null && status.getRepostsCount() > 10){
            TextView tv = (TextView)v.findViewById(R.id.tv_loading_text);
            if(tv != null) {
                tv.setText("转发可能已经被和谐了 (●ﾟωﾟ●)");
            }
        }
    }

    /**
     * Refresh is turned off and the first tab of the host's loading indicator is kept. If the host
     * has no indicator, loadingText stays null and showTotalCount does nothing.
     */
    private void initLoadingView() {
        setRefreshEnabled(false);
        TabLayout indicator = (TabLayout)getFragmentHost().findViewById(R.id.layout_loading_indicator);
        if(indicator != null) {
            loadingText = indicator.getTabAt(0);
        }
    }

    @Override
    public void onViewCreated(View itemView, int state) {
        super.onViewCreated(itemView, state);
        // Only state 3 gets the repost hint.
        if(state == 3){
            showRepostLimitHint(itemView);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        handleItemClick(view, position, false);
    }

    /**
     * Title rows act only when canReply is set, and then open another instance of this screen in
     * hot mode for the same status.
     */
    private void handleItemClick(View view, int position, boolean isLongClick) {
        int viewType = adapter.getItemViewType2(position);
        int viewId = view.getId();
        if (viewType == R.layout.item_status_detail_comment_title) {
            if(canReply) {
                start(getContext(), status);
            }
        } else {
            // Taps on clickable ids such as the name or avatar go to the profile. Any other tap on
            // a status row opens the action dialog.
            if (StatusItemHolder.isClickableId(viewId)) {
                StatusItemHolder.openProfile(getFragmentHost(), adapter, view, position,
                        adapter.getItem(position).getUserInfo());
            } else {
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
                clickedStatus = adapter.getItem(position);
                showActionDialog(clickedStatus);
            }
        }
    }

    /**
     * Always asks for the first page; next pages come through markVisible.
     */
    private void loadPage() {
        if(!isHotRepost) {
            presenter.loadRepostPage(pager, true);
        } else {
            presenter.loadHotRepostPage(pager, true);
        }
    }

    @Override
    protected void loadInitialData() {
        // Loads only while the fragment is still in its loading state.
        if (isLoadingState()) {
            loadPage();
        }
    }

    @Override
    public void onRefresh() {
        loadPage();
    }

    /**
     * Requests the next page with refresh false, so the presenter builds its parameters with
     * peekNextPage.
     */
    @Override
    public void markVisible() {
        if(!isHotRepost) {
            presenter.loadRepostPage(pager, false);
        } else {
            presenter.loadHotRepostPage(pager, false);
        }
    }

    @Override
    public void showRepostPage(RepostPage page, boolean refresh) {
        // Both page-wide updates happen only on refresh, so later pages leave canReply, the label
        // and the shown total as they were.
        if (refresh) {
            canReply = page.isMoreHot();
            adapter.setShowLabel(canReply);
        }
        if (refresh) {
            showTotalCount(page.getTotalNumber());
        }
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (clickedStatus == null) {
            return;
        }
        Status s = clickedStatus;
        // The index follows the dialog's choice order: 0 opens the detail screen, 1 a repost
        // draft, 2 a forward draft and 3 the user actions. Any other index does nothing.
        switch (which) {
            case 0:
                getContext().startActivity(StatusDetailActivity.createIntent(getContext(), null, s, true));
                break;
            case 1:
                getContext().startActivity(StatusPublishActivity.createIntent(getContext(), PublishDraftFactory.fromStatusRepost(s)));
                break;
            case 2:
                getContext().startActivity(StatusPublishActivity.createIntent(getContext(), PublishDraftFactory.forwardStatus(s)));
                break;
            case 3:
                StatusDialogs.showUserActions(getContext(), s.getDescription(), s.getUserInfo());
                break;
        }
    }


    private void showActionDialog(Status status){
       if(status == null){
           return;
       }

        // This fragment is the dialog's click listener, so onClick receives the chosen index.
        dialog = StatusDialogs.showFourChoiceDialog(getContext(), this);
        DialogUtils.showDialogSafely(dialog);
    }
    public void showTotalCount(long totalCount) {
        if(loadingText == null){
            return;
        }
        // The total is formatted with NumberUtils and written into the first tab kept by
        // initLoadingView.
        loadingText.setText(ResourceUtils.formatString(R.string.status_detail_activity_loading_text, new Object[]{NumberUtils.formatCount(totalCount)}));
    }

    @Override
    public int getLoadingLayoutRes() {
        return R.layout.layout_status_detail_loading;
    }

    @Override
    public int getNoNetworkLayoutRes() {
        return R.layout.layout_status_detail_no_network;
    }

    @Override
    public int getEmptyLayoutRes() {
        return R.layout.layout_status_detail_empty;
    }

    @Override
    public int getErrorLayoutRes() {
        return R.layout.layout_status_detail_error;
    }
}
