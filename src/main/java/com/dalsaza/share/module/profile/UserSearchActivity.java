/*
 * Shows a user search panel over the previous screen. Every edit in the SearchView's text box, and
 * every submitted query, goes to the same SearchSuggestFragment. Once the search view is attached
 * to a window, a posted task starts its show animation and hides its result area. Back runs the
 * reverse animation, and onHide then makes the root, mask and results invisible. The activity
 * itself finishes only from onClose. Both finish() and shouldAnimateFinish turn off exit
 * animations, so the panel's own animation is the only visible transition.
 */
package com.dalsaza.share.module.profile;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.dalsaza.share.R;
import com.dalsaza.share.ui.widget.SearchView;

import unnamed.BaseActivity;
import unnamed.SearchSuggestFragment;
import unnamed.ThemeManager;

public class UserSearchActivity extends BaseActivity implements SearchView.Host {

    private View rootView, maskView, resultContainer;
    private SearchView searchView;

    private SearchSuggestFragment searchFragment;

    /**
     * afterTextChanged runs on every change, including deletions down to an empty box. The
     * fragment therefore gets each intermediate string, for example "a", then "ab", then "a" again
     * after a backspace.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (searchFragment != null) {
                searchFragment.search(s.toString());
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    @Override
    public View getInputView() {
        return getSearchEditText();
    }

    private void initViews() {
        rootView = getContentView();
        maskView = findViewById(R.id.maskView);
        resultContainer = findViewById(R.id.fragmentContainer);
        searchView = (SearchView) findViewById(R.id.searchView);
        searchView.getSearchEditText().setHint(R.string.hint_user_search);
        searchView.setup(1, this);
        searchView.setSearchListener(new SearchView.SearchListener() {
            @Override
            public void onSearch(String query) {
                search(query);
            }

            @Override
            public boolean onBack() {
                // Only the hide animation starts here. Returning true consumes the back press, so
                // the activity stays open until onClose calls finish().
                searchView.animateShow(false);
                return true;
            }

            @Override
            public void onHide() {
                hideSearchPanel();
            }

            @Override
            public void onClose() {
                finish();
            }

            @Override
            public void onShown() {
                // The theme background and mask color are applied once the show animation has
                // completed. hideSearchPanel is the path that sets both to transparent.
                searchView.setAnimating(false);
                rootView.setBackground(ThemeManager.getInstance().getBackgroundDrawable());
                maskView.setBackgroundColor(ThemeManager.getInstance().getBackgroundColor());
            }
        });

        // The watcher is attached in addition to the submit listener, so a typed query reaches the
        // fragment both while typing and again on submit.
        searchView.getSearchEditText().addTextChangedListener(searchTextWatcher);

        // A fragment restored by the FragmentManager after recreation is reused; a new one is only
        // created when none is in the container.
        searchFragment = (SearchSuggestFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (searchFragment == null) {
            searchFragment = SearchSuggestFragment.newInstance(2);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, searchFragment, "SearchFragment").commit();
        }

        // The show animation is always deferred to a later main-thread message. If the view is not
        // yet attached, it is deferred until the window attach callback first.
        if (searchView.isAttachedToWindow()) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    searchView.animateShow(true);
                    searchView.getSearchResult().setVisibility(View.GONE);
                }
            });
        } else {
            searchView.getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                @Override
                public void onWindowAttached() {
                    // The listener removes itself so the show animation runs only on the first
                    // attach, not on later reattachments.
                    searchView.getViewTreeObserver().removeOnWindowAttachListener(this);
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            searchView.animateShow(true);
                            searchView.getSearchResult().setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onWindowDetached() {

                }
            });
        }
    }

    public EditText getSearchEditText() {
        return searchView.getSearchEditText();
    }

    /**
     * 执行搜索
     */
    private void search(String keyword) {
        if (searchFragment != null) {
            searchFragment.search(keyword);
        }
    }

    /**
     * Hides the result container and clears both backgrounds, leaving only what lies beneath the
     * activity visible.
     */
    private void hideSearchPanel() {
        resultContainer.setVisibility(View.GONE);
        rootView.setBackground(new ColorDrawable(Color.TRANSPARENT));
        maskView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Returning false keeps BaseActivity from adding its own finish animation on top of the zero
     * transition set in finish().
     */
    @Override
    protected boolean shouldAnimateFinish() {
        return false;
    }

    @Override
    protected boolean useWrapperLayout() {
        return false;
    }

    @Override
    protected boolean isSwipeBackAllowed() {
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_search;
    }
}
