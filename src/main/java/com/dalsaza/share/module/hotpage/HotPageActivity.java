/*
 * Shows a search box above a HotPageFragment and passes each change of the search text to that
 * fragment's search method. Text changes arrive by two routes: the TextWatcher added to the search
 * EditText and the SearchView listener's onSearchTextChanged. Both routes end in
 * onSearchTextChanged. The fragment already held by the fragment manager is used if there is one,
 * and the search menu item expands the SearchView.
 */
package com.dalsaza.share.module.hotpage;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;

import com.dalsaza.share.R;
import com.dalsaza.share.ui.widget.SearchView;

import unnamed.BaseActivity;
import unnamed.FragmentTransactions;
import unnamed.HotPageFragment;
import unnamed.ResourceUtils;
import unnamed.ThemeManager;
import unnamed.ThemeUtils;

public class HotPageActivity extends BaseActivity implements SearchView.Host {

    HotPageFragment hotFragment;
    SearchView searchView;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_hot;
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
    protected int getMenuRes() {
        return R.menu.menu_hot_hotpage;
    }

    /**
     * Only afterTextChanged acts, and it hands over the whole current text as a String, so the
     * fragment always gets the full query and not just the changed span.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            onSearchTextChanged(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setThemeBackground(getContentView(), ThemeManager.getInstance().getDisabledColor());

        searchView = findViewById(R.id.search_view);
        searchView.setup(2, this);
        searchView.getSearchEditText().setHint(R.string.hot_search_hot_page_hint);
        searchView.getSearchEditText().setTextSize(ResourceUtils.getFloatValue(R.dimen.base_tool_bar_title_text_size));
        searchView.setSearchListener(new SearchView.SearchListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onHide() {

            }

            @Override
            public boolean onBack() {
                return false;
            }

            @Override
            public void onSearchTextChanged(String text) {
                HotPageActivity.this.onSearchTextChanged(text);
            }

            @Override
            public void onReset() {

            }
        });
        searchView.getSearchEditText().addTextChangedListener(searchTextWatcher);
        // The reset comes after both listeners are attached but before hotFragment is assigned, so
        // any text change it causes is forwarded while the fragment is still null.
        searchView.reset();
        // A fragment already placed in R.id.fragment, as after the activity is recreated, is
        // reused; a new HotPageFragment is added only when none is found.
        hotFragment = (HotPageFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);

        if (hotFragment == null) {
            hotFragment = new HotPageFragment();
            FragmentTransactions.replaceFragmentInActivity(this, hotFragment, R.id.fragment);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item still goes to super, so its default handling runs as well.
        if (item.getItemId() == R.id.menu_hot_hotpage_search) {
            searchView.setExpanded(true);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View getInputView() {
        // Null until onCreate has found the SearchView.
        return searchView != null ? searchView.getSearchEditText() : null;
    }

    private void onSearchTextChanged(String newText) {
        // Text that arrives before hotFragment is assigned is dropped, not queued.
        if (hotFragment != null) {
            hotFragment.search(newText);
        }
    }

}
