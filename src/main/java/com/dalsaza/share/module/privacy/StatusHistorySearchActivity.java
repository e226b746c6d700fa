/*
 * Shows a full-screen search over status history. A SearchView panel animates in on open, and each
 * submitted query is passed as a keyword to a SearchResultFragment2 in fragment_container. Closing
 * happens in steps: back asks the panel to animate out, onHide hides the results and clears the
 * backgrounds to transparent, and onClose finishes the activity. The themed backgrounds are
 * applied only from onShown, once the opening animation has ended.
 */
package com.dalsaza.share.module.privacy;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.dalsaza.share.R;
import com.dalsaza.share.ui.widget.SearchView;

import unnamed.BaseActivity;
import unnamed.SearchResultFragment2;
import unnamed.ThemeManager;

public class StatusHistorySearchActivity extends BaseActivity {

    private View rootView;
    private View backgroundView;
    private View fragmentContainer;
    private SearchView searchView;
    private SearchResultFragment2 searchFragment;

    @Override
    public int getLayoutRes() {
        return R.layout.status_history_search_activity;
    }

    @Override
    protected boolean useWrapperLayout() {
        return false;
    }

    @Override
    protected boolean isViewTrackingEnabled() {
        return false;
    }

    @Override
    protected boolean shouldAnimateFinish() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both animations means closing shows no window transition, because the panel has
        // already animated away before onClose calls finish.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    private void setupViews(){
        // rootView and backgroundView carry the theme drawable and color only while the panel is
        // shown: onShown sets them and hideSearchPanel clears them.
        rootView= getContentView();
        backgroundView = findViewById(R.id.background);
        fragmentContainer = findViewById(R.id.fragment_container);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.getSearchEditText().setHint(R.string.search_history_hint);
        searchView.setup(1, this);
        searchView.setSearchListener(new SearchView.SearchListener() {
            @Override
            public void onSearch(String query) {
                search(query);
            }

            @Override
            public boolean onBack() {
                // Back first animates the panel closed instead of finishing. The activity finishes
                // later, in onClose. Returning true consumes the back press.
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
                // Clearing the animating flag here marks the show animation as finished before the
                // themed backgrounds go on.
                searchView.setAnimating(false);
                rootView.setBackground(ThemeManager.getInstance().getDrawable());
                backgroundView.setBackgroundColor(ThemeManager.getInstance().getBackgroundColor());
            }
        });

        // After recreation the FragmentManager has already restored the fragment in the container,
        // so it is reused rather than added a second time. A new one is created and tagged only on
        // first start.
        searchFragment = (SearchResultFragment2)getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if(searchFragment == null){
            searchFragment = SearchResultFragment2.newInstance(true);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, searchFragment, "SearchFragment").commit();
        }


        // animateShow must wait until the view is attached to a window. It is then posted to the
        // main handler so it runs after the current pass. The result list is hidden right after
        // opening.
        if (searchView.isAttachedToWindow()) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    searchView.animateShow(true);
                    searchView.getSearchResult().setVisibility(View.GONE);
                }
            });
        }else {
            searchView.getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {

                @Override
                public void onWindowAttached() {
                    // The listener removes itself, so the opening animation is posted only once
                    // even if the view is attached again.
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

    /**
     * Each query replaces the fragment's keyword; nothing is sent if the fragment is missing.
     */
    private void search(String query){
        if(searchFragment != null){
            searchFragment.setKeyword(query);
        }
    }

    /**
     * Runs from onHide. Making the container gone and both backgrounds transparent undoes what
     * onShown applied.
     */
    private void hideSearchPanel() {
        fragmentContainer.setVisibility(View.GONE);
        rootView.setBackground(new ColorDrawable(Color.TRANSPARENT));
        backgroundView.setBackgroundColor(Color.TRANSPARENT);
    }
}
