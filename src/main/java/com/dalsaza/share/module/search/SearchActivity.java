/*
 * Runs a search screen built around a SearchView whose result area shows either history or
 * suggestion fragments, while a SearchPagerFragment shows submitted results. Typing switches
 * between the history panel (empty text) and the suggestion panel (non-empty text). Submitting
 * hides the keyboard, shows the results, records the query in SearchHistory and posts it on
 * EventBus. The history and suggestion fragments are created in a runnable that is posted only
 * once the SearchView is attached to a window. Until that runnable has run, their container and
 * fragment fields are null and every use of them is null-checked.
 */
package com.dalsaza.share.module.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.dalsaza.share.R;
import com.dalsaza.share.ui.widget.SearchView;

import unnamed.BaseActivity;
import unnamed.EmptyUtils;
import unnamed.DisplayUtils;
import unnamed.SearchHistory;
import unnamed.SearchHistoryFragment;
import unnamed.SearchPagerFragment;
import unnamed.SearchSuggestFragment;
import unnamed.ThemeManager;
import unnamed.UserSearchFragment;
import org.greenrobot.eventbus.EventBus;

public class SearchActivity extends BaseActivity implements SearchView.Host {
    /**
     * Supplies the edit text, the result area and the search container that this activity shows
     * and hides.
     */
    private SearchView searchView;
    /**
     * Its background switches between the theme drawable and transparent depending on which panel
     * is visible.
     */
    private View rootView;
    private View titleContainer;
    /**
     * Looked up by the same id that hosts searchFragment, so showing it means showing the search
     * results.
     */
    private View hintView;

    private View historyContainer;
    private View suggestionContainer;

    private SearchPagerFragment searchFragment;
    private SearchHistoryFragment historyFragment;
    private SearchSuggestFragment suggestionFragment;

    /**
     * Initial query read from the intent extra; it also seeds a newly created result fragment.
     */
    private String keywords;

    @Override
    public View getInputView() {
        return getSearchEditText();
    }

    @Override
    public void finish() {
        super.finish();

        // Passing zero for both animations closes the screen with no transition;
        // shouldAnimateFinish also returns false.
        overridePendingTransition(0, 0);
    }

    /**
     * The extra key here must match the key read back in onHandleIntent.
     */
    public static Intent createIntent(Context context, String keywords) {
        final Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("keywords", keywords);
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);

        keywords= intent.getStringExtra("keywords");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();

        // keywords holds whatever onHandleIntent stored; when it is null or empty the search box
        // keeps its default state.
        if (!TextUtils.isEmpty(keywords)) {
            searchView.setSearchContent(keywords);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_search;
    }

    @Override
    protected boolean isViewTrackingEnabled() {
        return false;
    }

    @Override
    protected boolean useWrapperLayout() {
        return false;
    }

    @Override
    protected boolean shouldAnimateFinish() {
        return false;
    }

    private void initViews() {
        rootView = getContentView();

        hintView = findViewById(R.id.result_container);
        titleContainer = findViewById(R.id.titleContainer);

        searchView = (SearchView) findViewById(R.id.searchView);

        searchView.getSearchEditText().setHint(R.string.search_hint);

        searchView.setup(1, this);
        searchView.setSearchListener(new SearchView.SearchListener() {

            // Resetting re-enables input and restores the themed background that showSearchResult
            // replaced with a transparent one.
            @Override
            public void onReset() {
                searchView.setInputEnabled(true);

                rootView.setBackground(ThemeManager.getInstance().getBackgroundDrawable());
            }

            @Override
            public void onShowResult() {
                showSearchResult();
            }

            @Override
            public boolean onBack() {
                searchView.setResultVisible(false);

                return true;
            }

            @Override
            public void onSearch(String query) {
                performSearch(query);
            }

            @Override
            public void onClose() {
                finish();
            }
        });
        // The watcher is attached after the listener setup so that typing drives updateViewState
        // and suggestion lookups.
        searchView.getSearchEditText().addTextChangedListener(searchTextWatcher);

        // Clears the result area so the runnable's inflation starts from an empty container.
        searchView.getSearchResult().removeAllViews();

        // If the view is already attached the fragment setup is posted at once. Otherwise a
        // one-shot attach listener, which removes itself, posts it later.
        if (searchView.isAttachedToWindow()) {
            getMainHandler().post(initSearchFragments);
        } else {
            searchView.getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                @Override
                public void onWindowAttached() {
                    searchView.getViewTreeObserver().removeOnWindowAttachListener(this);
                    getMainHandler().post(initSearchFragments);
                }

                @Override
                public void onWindowDetached() {

                }
            });
        }

        hintView.setVisibility(View.GONE);

        // Reuses a result fragment that the FragmentManager restored after recreation, so no
        // duplicate is added; only a new one receives the initial keywords.
        searchFragment = (SearchPagerFragment) getSupportFragmentManager().findFragmentById(R.id.result_container);
        if (searchFragment == null) {
            searchFragment = SearchPagerFragment.newInstance(keywords);
            getSupportFragmentManager().beginTransaction().replace(R.id.result_container, searchFragment, "SearchFragment").commit();
        }
    }

    /**
     * Fills the result area with history and suggestion containers and places fresh fragments in
     * each. commitAllowingStateLoss lets these posted transactions commit even if state has
     * already been saved.
     */
    private Runnable initSearchFragments = new Runnable() {
        @Override
        public void run() {
            searchView.setResultVisible(true);

            LayoutInflater.from(SearchActivity.this).inflate(R.layout.content_search_result, searchView.getSearchResult());

            historyContainer = searchView.getSearchResult().findViewById(R.id.history_container);
            suggestionContainer = searchView.getSearchResult().findViewById(R.id.suggestion_container);

            getSupportFragmentManager().beginTransaction().replace(R.id.history_container, historyFragment = new SearchHistoryFragment()).commitAllowingStateLoss();
            getSupportFragmentManager().beginTransaction().replace(R.id.suggestion_container, suggestionFragment = new SearchSuggestFragment()).commitAllowingStateLoss();
        }
    };

    public EditText getSearchEditText() {
        return searchView.getSearchEditText();
    }

    /**
     * The watcher is detached while the text is set, so the change does not switch to the
     * suggestion panel. The search then runs directly.
     */
    public void setKeyword(String keyword) {
        searchView.getSearchEditText().removeTextChangedListener(searchTextWatcher);
        searchView.getSearchEditText().setText(keyword);
        searchView.getSearchEditText().addTextChangedListener(searchTextWatcher);

        performSearch(keyword);
    }


    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Empty text shows history and clears suggestions with null; any other text shows
            // suggestions for it. Both calls are skipped until the fragments exist.
            if (EmptyUtils.isEmpty(s)) {
                updateViewState(1);

                if (suggestionFragment != null) {
                    suggestionFragment.search(null);
                }
            } else {
                updateViewState(2);

                if (suggestionFragment != null) {
                    suggestionFragment.search(s.toString());
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    private void performSearch(String query) {
        DisplayUtils.hideKeyboard(searchView.getSearchEditText());
        updateViewState(3);

        // The result fragment is null only before initViews; the second argument is always true
        // from here.
        if (searchFragment != null) {
            searchFragment.submitKeyword(query, true);
        }

        SearchHistory.getInstance().addHistory(query);
        // Posting a SearchKeyword event passes the query to any registered EventBus subscribers as
        // well as to the result fragment.
        EventBus.getDefault().post(new UserSearchFragment.SearchKeyword(query));
    }


    /**
     * 1 shows history, 2 shows suggestions and 3 shows results with the primary-colored title bar;
     * any other value behaves like 1.
     */
    private void updateViewState(int type) {
        switch (type) {
            case 2: //正在搜索推荐搜索
                hintView.setVisibility(View.GONE);
                searchView.getSearchResult().setVisibility(View.VISIBLE);
                // A fully transparent color (alpha 0) lets the root background show through the
                // title area.
                titleContainer.setBackgroundColor(0x00000000);
                rootView.setBackground(ThemeManager.getInstance().getBackgroundDrawable());

                if (historyContainer != null) {
                    historyContainer.setVisibility(View.GONE);
                }
                if (suggestionContainer != null) {
                    suggestionContainer.setVisibility(View.VISIBLE);
                }
                break;
            case 3: //正在搜索结果
                hintView.setVisibility(View.VISIBLE);
                searchView.getSearchResult().setVisibility(View.GONE);
                titleContainer.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
                rootView.setBackground(ThemeManager.getInstance().getBackgroundDrawable());
                break;
            case 1: //搜索历史
            default:
                hintView.setVisibility(View.GONE);
                searchView.getSearchResult().setVisibility(View.VISIBLE);
                titleContainer.setBackgroundColor(0x00000000);

                rootView.setBackground(ThemeManager.getInstance().getBackgroundDrawable());

                if (historyContainer != null) {
                    historyContainer.setVisibility(View.VISIBLE);
                }
                if (suggestionContainer != null) {
                    suggestionContainer.setVisibility(View.GONE);
                }
        }
    }

    /**
     * Shows the result area like states 1 and 2 but leaves the panels as they are. It moves the
     * themed background from the root onto the search container and makes the root transparent.
     */
    private void showSearchResult() {
        hintView.setVisibility(View.GONE);
        searchView.getSearchResult().setVisibility(View.VISIBLE);
        titleContainer.setBackgroundColor(0x00000000);

        rootView.setBackground(new ColorDrawable(Color.TRANSPARENT));
        searchView.getSearchContainer().setBackground(ThemeManager.getInstance().getBackgroundDrawable());
    }
}
