/*
 * Runs the like list fragment as the third tab of the shared detail list, in the same way as the
 * comment tab. It uses the controller's third adapter as its model and forwards context, host,
 * state, refresh and count calls to a DetailHeaderManager. The controller calls initLoadingView
 * once, right after construction, to build the footer.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.FragmentActivity;

public class LikeTabDelegate extends UserHomepageFragment implements StatusDetailTabController.Callback {
    DetailHeaderManager detailController;
    StatusDetailTabController controller;


    public LikeTabDelegate(StatusDetailTabController tabController) {
        detailController=new DetailHeaderManager(tabController,tabController.thirdAdapter,this);
        controller=tabController;
        this.status=tabController.status;
        this.model =controller.thirdAdapter;
    }

    /**
     * Left empty so that nothing replaces the model the constructor set from the controller.
     */
    @Override
    protected void createModel() {

    }
    public void initLoadingView(){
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
        // This tab shows no extra tip for any state; the manager only switches between the filler
        // and the load state view.
        detailController.setState(state);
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
    public void showTotalCount(long count) {
        // In setTabCount, index 2 selects the like title format.
        detailController.updateTabCount(2,(int)count);
    }

    @Override
    public void onViewStateChanged(ViewState viewState) {
        // As in the comment tab, view state reaches the fragment only while this tab's adapter is
        // attached to the shared refresh layout.
        if (detailController.isHeaderAdapterActive())
            super.onViewStateChanged(viewState);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager2(){
        return detailController.getLayoutManager();
    }
}
