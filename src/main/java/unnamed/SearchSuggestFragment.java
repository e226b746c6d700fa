/*
 * Shows search suggestions for the text typed in the host's search box. search debounces
 * keystrokes through the main handler, and a runnable then asks the presenter for the latest
 * keyword. The presenter answers through showSuggestions, which drops failed or outdated replies.
 * Tapping a keyword suggestion passes its description to the host when the host is a
 * SearchActivity. Tapping a user either hands that user to an AtUserActivity host or opens the
 * user's homepage. The type argument is passed to the presenter to choose the kind of suggestions.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalsaza.share.module.profile.PersonalHomepageActivity;
import com.dalsaza.share.module.publish.AtUserActivity;
import com.dalsaza.share.module.search.SearchActivity;
import com.dalsaza.share.ui.widget.SearchView;

import java.util.ArrayList;
import android.support.v4.app.FragmentActivity;

public class SearchSuggestFragment extends BaseFragment implements SearchSuggestContract.View2 {
    /**
     * Stays 1 until onInitData reads the argument. It is handed to the presenter in onViewCreated.
     */
    int type = 1;
    RecyclerView recyclerView;
    UserListAdapter4 adapter;
    SearchSuggestContract.Presenter presenter;
    ArrayList<Topic> results;
    String keyword;
    /**
     * Lets only the very first non-empty search run without delay.
     */
    private boolean firstSearch = true;

    public static SearchSuggestFragment newInstance(int type) {
        final SearchSuggestFragment fragment = new SearchSuggestFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onInitData(Bundle bundle) {
        type = bundle.getInt("type");
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_search_suggestion;
    }

    // Sets up the suggestion list and its click handling
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) findViewInContent(R.id.recyclerView);
        // The host activity must implement SearchView.Host, or this cast throws
        // ClassCastException. Its input view is passed so that scrolling the list hides the
        // keyboard.
        View input = ((SearchView.Host) getActivity()).getInputView();
        DisplayUtils.hideKeyboardOnScroll(recyclerView, input);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new UserListAdapter4(this));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Topic topic = adapter.getItem(position);
                if (topic == null) {
                    return;
                }

                // A suggestion without a user is a keyword suggestion, and its description goes to
                // the search host.
                if (topic.getUser() == null) {
                    if (SearchSuggestFragment.this.getActivity() != null && SearchSuggestFragment.this.getActivity() instanceof SearchActivity) {
                        ((SearchActivity) SearchSuggestFragment.this.getActivity()).setKeyword(topic.getDesc());
                    }
                } else {
                    // When the host is an AtUserActivity, a tap outside the avatar selects the
                    // user. An avatar tap, or any tap in another host, opens the homepage with the
                    // avatar as the shared transition view.
                    if (view.getId() != R.id.user_imageView) {
                        FragmentActivity hostActivity = SearchSuggestFragment.this.getActivity();
                        if (hostActivity != null && hostActivity instanceof AtUserActivity) {
                            ((AtUserActivity) hostActivity).selectUser(topic.getUser());
                            return;
                        }
                    }
                    PersonalHomepageActivity.startWithTransition(SearchSuggestFragment.this.getContext(), view.findViewById(R.id.user_imageView), topic.getUser());
                }
            }
        });
        // Built after onInitData has run, so the type from the arguments is used.
        presenter = new SearchSuggestPresenter(this, type);
    }

    public void search(String keyword) {
        this.keyword = keyword;
        // Any pending search is cancelled first, so a quick run of keystrokes sends only the last
        // keyword. An empty keyword cancels the pending search and stops without sending anything.
        getMainHandler().removeCallbacks(searchRunnable);
        if (EmptyUtils.isEmpty(keyword)) {
            return;
        }
        // The first search is posted with no delay and later ones after 300 ms. If "ab" and then
        // "abc" are typed within 300 ms, only "abc" is queried.
        getMainHandler().postDelayed(searchRunnable, firstSearch ? 0 : 300);
        firstSearch = false;
    }

    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the field when it runs, so it sends the keyword current at that moment rather
            // than the one current at posting time.
            presenter.loadSuggestions(keyword);
        }
    };

    @Override
    public void showSuggestions(String keyword, ArrayList<Topic> result, Throwable error) {
        // Failed replies, and replies for a keyword other than the one last typed, are dropped.
        // Two empty keywords count as equal.
        if (error != null || !EmptyUtils.isEqualOrBothEmpty(keyword, this.keyword)) {
            return;
        }
        results = result;
        adapter.setKeyword(keyword);
        adapter.replaceItems(result);

        // The adapter takes only a successful reply for the keyword last typed. The list is made
        // visible only for a non-empty result whose keyword equals the one last typed, so a late
        // reply stays hidden.
        if (!EmptyUtils.isEmpty(result) && EmptyUtils.isEqualOrBothEmpty(keyword, this.keyword)) {
            getContentView().setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

}
