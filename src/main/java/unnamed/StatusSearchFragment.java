/*
 * Searches one user's statuses by keyword in page mode and loads nothing until search is called.
 * search trims and stores the keyword, then refreshes through the presenter's loadPage.
 * markVisible loads further pages only once a keyword exists.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalsaza.share.ui.widget.SearchView;

public class StatusSearchFragment extends StatusListFragment {

    public static StatusSearchFragment newInstance(String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        StatusSearchFragment fragment = new StatusSearchFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((SearchView.Host) getActivity()).getInputView();
        // Page mode and the shared page size drive the page numbers that loadPage sends.
        adapter3.setDisplayMode(0);
        getAdapter2().setPageSize(WeiboUrls.getPageSize());
        getAdapter2().setPageMode(true);
    }

    /**
     * Shows the empty content instead of loading, since no keyword exists yet.
     */
    @Override
    protected void loadInitialData() {
        showContent();
    }

    @Override
    public void onRefresh() {
        getPresenter().loadPage(keyword, getAdapter2(), true);
    }

    @Override
    public void markVisible() {
        if (keyword != null) {
            getPresenter().loadPage(keyword, getAdapter2(), false);
        }
    }

    private String keyword;
    public void search(String keyword) {
        // A null or blank keyword only shows a toast; the previous keyword and results stay.
        if (keyword == null || TextUtils.isEmpty(keyword.trim())) {
            ToastUtils.show(2131755284);
        } else {
            this.keyword = keyword.trim();
            onRefresh();
            showLoading();
        }
    }

    /**
     * When a refresh finishes with no error, load-more is turned off.
     */
    @Override
    public void onLoadError(boolean refresh, Throwable t) {
        super.onLoadError(refresh, t);
        if (refresh) {
            if (ErrorUtil.isErrorNull(t)) {
                setLoadEnabled(false);
            }
        }
    }
}
