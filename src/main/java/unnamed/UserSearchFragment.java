/*
 * Shows search results for a keyword: a header with a horizontal strip of matched users and header
 * items sits above a paged list of statuses from the base list fragment. submitKeyword stores a
 * new keyword and starts a refresh. onRefresh asks the presenter for the initial page with users,
 * while markVisible asks for the next page without users. Results come back through showUsers and
 * the base class's loading callbacks, and showEmpty reveals the no-result image inside the header.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalsaza.share.module.profile.PersonalHomepageActivity;
import com.dalsaza.share.module.util.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import android.support.v7.widget.DefaultItemAnimator;

public class UserSearchFragment extends StatusListFragment2 implements View.OnClickListener, KeywordReceiver, UserSearchContract.View2{
    private UserSearchContract.Presenter presenter;
    private View headerView;
    /**
     * Feeds the horizontal user strip in the header; the status list uses the base class's
     * adapter3.
     */
    private UserListAdapter5 adapter20;
    private String keywords;
    /**
     * Holds the last keyword accepted by submitKeyword; it is used to ignore repeats, and it is
     * reset to null so that the same keyword can be retried after a failed refresh.
     */
    private String currentKeyword;
    private PageCounter pager;
    private View resultsView;
    private View emptyView;
    private View noResultView;

    public static UserSearchFragment newInstance(String keywords){
        UserSearchFragment fragment = new UserSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keywords", keywords);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void onInitData(Bundle extras) {
        keywords = extras.getString("keywords");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paging starts at page 1, with the maximum page size from WeiboUrls.
        setPageStrategy(pager = new DefaultCountParams(1, WeiboUrls.getMaxCount()));
        setUpdater(new ListDataUpdater(adapter3, pager));
        setRefreshEnabled(false);

        presenter = new UserSearchPresenter(this);

        // Resetting the keyword lets the first submitKeyword after the view is recreated go
        // through, even for the same keyword.
        currentKeyword = null;
        // getExtras inflates the header and wires up the user strip; it has to run before any
        // load, because onRefresh and showEmpty use noResultView.
        getExtras();
        showLoading();
        markVisibleAndLoad();
    }

    @Override
    protected void loadInitialData() {
        // The initial load goes through submitKeyword with refresh set, so it is skipped when the
        // keyword equals currentKeyword.
        submitKeyword(keywords, true);
    }

    private void getExtras() {
        // Inflated against the list's RecyclerView without being attached; adapter3 shows it as a
        // header row.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_search_users, getRecyclerView(), false);
        resultsView = headerView.findViewById(R.id.keyword_users_container);
        emptyView = headerView.findViewById(R.id.iv_empty);
        noResultView = headerView.findViewById(R.id.iv_no_result);
        adapter3.addHeader(headerView);

        setHeaderItem(R.id.item_all, R.string.search_users_more);
        setHeaderItem(R.id.item_instrested, R.string.search_users_interest);

        RecyclerView recyclerView = (RecyclerView)headerView.findViewById(R.id.keyword_users);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        adapter20 = new UserListAdapter5(this);
        recyclerView.setAdapter(adapter20);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter20.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                View avatar = view.findViewById(R.id.iv_avatar);
                PersonalHomepageActivity.startWithTransition(getContext(), avatar, (ChatUser) adapter20.getItem(position));
            }
        });
    }

    private void setHeaderItem(int id, int textRes){
        View header = headerView.findViewById(id);
        ((TextView)header.findViewById(R.id.header_text)).setText(textRes);
        header.setOnClickListener(this);
    }

    @Override
    public void submitKeyword(String keyword, boolean refresh) {
        // Example: submitting the same keyword twice, or an empty string while currentKeyword is
        // null, returns early without loading.
        if (EmptyUtils.isEqualOrBothEmpty(keyword, currentKeyword)) {
            return;
        }

        currentKeyword = keyword;
        keywords = keyword;
        // While the no-result image is hidden, the refresh starts through setRefreshing2; while it
        // is showing, the full loading state is shown and onRefresh is called directly.
        if(refresh) {
            if (noResultView.getVisibility() == View.GONE) {
                setRefreshing2(true);
            } else {
                showLoading();
                onRefresh();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.item_all) {
            // Opens the full user list only when the strip has users, and passes the keyword and
            // those users as arguments.
            if (!adapter20.isEmpty()) {
                startActivity(FragmentActivity.createIntent(getContext(), UserSearchFragment2.class,
                        UserSearchFragment2.createArguments(keywords, (ArrayList<ChatUser>) adapter20.getItems())));
            }
        }
    }

    @Override
    public void onLoadError(boolean refresh, Throwable t) {
        super.onLoadError(refresh, t);
        // After a failed refresh, an error for which ErrorUtil.isErrorNull holds turns off further
        // paging; any other error clears currentKeyword so that submitting the same keyword loads
        // again.
        if(refresh){
            if(ErrorUtil.isErrorNull(t)){
                setLoadEnabled(false);
            }else {
                currentKeyword = null;
            }
        }
    }

    @Override
    public void showUsers(List<ChatUser> data) {
        // An empty or null list shows the empty image in place of the strip, and the strip's
        // earlier items stay in the adapter.
        if (!EmptyUtils.isEmpty(data)) {
            emptyView.setVisibility(View.GONE);
            resultsView.setVisibility(View.VISIBLE);
            adapter20.replaceItems(data);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            resultsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A refresh hides any earlier no-result image, always asks for users, and starts from the
        // initial page.
        noResultView.setVisibility(View.GONE);
        presenter.loadUsers(keywords, true, pager.getInitialPage(), pager.getPageSize());
    }

    @Override
    public void markVisible() {
        super.markVisible();
        // Paging loads pass false, so the separate user query is skipped and only the main query
        // runs.
        presenter.loadUsers(keywords, false, pager.peekNextPage(), pager.getPageSize());
    }

    @Override
    public void showEmpty() {
        // The content stays visible so the header remains on screen, and only the no-result image
        // inside it shows that nothing matched.
        showContent();
        noResultView.setVisibility(View.VISIBLE);
    }

    /**
     * An event object carrying one keyword; SearchHistoryFragment subscribes to it to move that
     * keyword to the top of its history.
     */
    public static class SearchKeyword{
        private String keyword;

        public SearchKeyword(String keyword){
            this.keyword = keyword;
        }

        public String getKeyword(){
            return keyword;
        }
    }
}
