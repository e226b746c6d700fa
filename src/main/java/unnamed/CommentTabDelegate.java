/*
 * Runs the comment list fragment as the comment tab of the shared detail list instead of as a
 * fragment of its own. The constructor takes the status, the anchor comment and the controller's
 * second adapter, and a DetailHeaderManager handles the footer, the load state, the context and
 * the host activity for the fragment overrides that forward to it. Tab controller calls such as
 * reload, show and scroll idle, and the fragment's own state changes, all pass through to that
 * manager.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.FragmentActivity;

public class CommentTabDelegate extends StatusCommentFragment implements StatusDetailTabController.Callback {
    DetailHeaderManager detailController;
    StatusDetailTabController controller;

    public CommentTabDelegate(StatusDetailTabController tabController) {
        // The manager is built first because its constructor gives this fragment the controller's
        // refresh layout and a new ViewState, which later calls depend on.
        detailController = new DetailHeaderManager(tabController,tabController.secondAdapter,this);
        controller = tabController;
        this.status = tabController.status;
        this.adapter=tabController.secondAdapter;
        this.isStatusDetail =true;
        setAnchorComment(tabController.anchorComment);
    }

    /**
     * Left empty so that onLoadState keeps the controller's adapter.
     */
    @Override
    protected void createAdapter() {
    }

    public void initView() {
        detailController.buildViews();
    }




    @Override
    public void reloadData() {

        detailController.reload();
    }


    public void onShow() {
        detailController.onShow();
    }

    @Override
    public void onScrollIdle() {
        detailController.onDestroy();
    }

    @Override
    public Context getContext() {
        return detailController.getContext();
    }

    @Override
    public FragmentActivity getFragmentHost() {
        return detailController.getHostActivity();
    }

    @Override
    public void markVisibleAndLoad() {
        detailController.refreshContent();
    }

    @Override
    public void setState(int state) {
        detailController.setState(state);
        // For state 3 only, the view that the load state view holds for that state is also passed
        // to showCommentLimitTip.
        if (state==3) {
            showCommentLimitTip(detailController.loadStateView.findStateView(3));
        }
    }

    @Override
    public int getState() {
        return detailController.getState();
    }

    @Override
    public void setRefreshEnabled(boolean enable) {
        detailController.onHeaderVisible(enable);
    }

    @Override
    public void setCommentCount(long count) {
        // In setTabCount, index 1 selects the comment title format.
        detailController.updateTabCount(1,(int)count);
    }

    @Override
    public void onViewStateChanged(ViewState viewState) {
        // View state is forwarded only while the refresh layout's header adapter is this tab's
        // adapter. That is the case only after selectTab has made this tab current.
        if (detailController.isHeaderAdapterActive())
            super.onViewStateChanged(viewState);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager2(){
        return detailController.getLayoutManager();
    }
    @Override
    protected void initLoadingView() {

    }


    /**
     * 插入评论
     */
    @Override
    protected void insertComment(Comment comment) {
        // The mark makes the filler's next resize run even when the filler is hidden or has zero
        // height. This recalculates the footer for the longer list.
        detailController.fillerView.markResize();
        adapter.getItems().add(0, comment);
        adapter.notifyDataSetChanged();

        // Index getHeaderCount() is the first row after the headers, where the comment was just
        // inserted at item 0.
        adapter.scrollToPosition(adapter.getHeaderCount());
    }

    /**
     * 删除评论
     */
    @Override
    protected void removeComment(Comment linePosition) {
        // The comment is removed by equality, not by index. A comment not in the list leaves the
        // items unchanged.
        detailController.fillerView.markResize();
        adapter.getItems().remove(linePosition);
        adapter.notifyDataSetChanged();
    }

}
