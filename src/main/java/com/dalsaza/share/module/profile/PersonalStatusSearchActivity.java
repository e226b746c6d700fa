/*
 * Runs a search over one user's statuses. start() puts the uid in the launch intent,
 * onHandleIntent copies it into userId, and initViews passes that id to a StatusSearchFragment in
 * the container. Each query submitted in the SearchView is then forwarded to that fragment. userId
 * must already be set when initViews runs, because that is the only place the fragment receives
 * it.
 */
package com.dalsaza.share.module.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalsaza.share.R;
import com.dalsaza.share.ui.widget.SearchView;

import unnamed.BaseActivity;
import unnamed.StatusSearchFragment;

public class PersonalStatusSearchActivity extends BaseActivity implements SearchView.Host {

    private String userId;
    private SearchView searchView;
    private StatusSearchFragment searchFragment;

    @Override
    public View getInputView() {
        return getSearchEditText();
    }

    /**
     * The "uid" extra key must match the one read in onHandleIntent, or userId stays null.
     */
    public static void start(Context context, String uid) {
        Intent intent = new Intent(context, PersonalStatusSearchActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        userId = intent.getStringExtra("uid");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    private void initViews() {
        // The hint is set on the SearchView's own edit text, which getSearchEditText and
        // getInputView also return.
        searchView = (SearchView) findViewById(R.id.searchView);
        searchView.getSearchEditText().setHint(R.string.hint_personal_status_search);
        searchView.setup(2, this);
        searchView.setSearchListener(new SearchView.SearchListener() {
            @Override
            public void onSearch(String query) {
                search(query);
            }

            @Override
            public boolean onBack() {
                // Returning false here does not consume the back press, unlike the user search
                // screen, which handles back itself.
                return false;
            }

            @Override
            public void onHide() {

            }

            @Override
            public void onClose() {

            }

            @Override
            public void onShown() {

            }
        });

        // The fragment is looked up by container id first. A restored fragment after recreation is
        // then reused instead of a second one being added.
        searchFragment = (StatusSearchFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (searchFragment == null) {
            searchFragment = StatusSearchFragment.newInstance(userId);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, searchFragment, "SearchFragment").commit();
        }

        // The panel is shown at once with no entry animation, so this screen has no attach-wait
        // step.
        searchView.show();
    }

    /**
     * 执行搜索
     */
    private void search(String keyword) {
        // The guard only matters if search fires before initViews has assigned the fragment.
        if (searchFragment != null) {
            searchFragment.search(keyword);
        }
    }

    /**
     * searchView is only assigned in initViews, so calling this (or getInputView) earlier throws a
     * NullPointerException.
     */
    public EditText getSearchEditText() {
        return searchView.getSearchEditText();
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
