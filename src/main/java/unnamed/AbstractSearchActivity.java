/*
 * Hosts a search screen: on creation it sets up the search view, finds or creates the content
 * fragment, and passes each submitted search string to that fragment through KeywordReceiver.
 * Subclasses supply the fragment through createFragment. The generic bound lets one field serve
 * both as a Fragment in the transaction and as a keyword receiver.
 */
package unnamed;

import android.os.Bundle;

import com.dalsaza.share.ui.widget.SearchView;
import android.support.v4.app.Fragment;

public abstract class AbstractSearchActivity<T extends Fragment & KeywordReceiver> extends BaseActivity {
    private SearchView searchView;
    private T fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSearchView();
    }

    private void initSearchView() {
        searchView = (SearchView) findViewById(R.id.searchView);
        searchView.getSearchEditText().setHint(R.string.search_hint);
        searchView.setup(2, this);
        searchView.setSearchListener(new SearchView.SearchListener() {
            @Override
            public void onSearch(String s) {
                onKeywordSubmit(s);
            }

            @Override
            public void onShown() {

            }

            @Override
            public void onHide() {

            }

            @Override
            public void onReset() {

            }

            @Override
            public boolean onBack() {
                return false;
            }
        });

        // A fragment already attached to R.id.content, such as one Android restores after a
        // configuration change, is reused so no second copy is added; createFragment is called
        // only when none is found.
        fragment = (T) getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment == null) {
            fragment = createFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, fragment, "SearchFragment")
                    .commit();
        }

        searchView.requestSearchFocus();
    }

    /**
     * The field is null only before initSearchView has run, so a keyword submitted earlier is
     * dropped; every submit asks for a refresh.
     */
    private void onKeywordSubmit(String keyword) {
        if(fragment != null){
            fragment.submitKeyword(keyword, true);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_search;
    }

    @Override
    protected boolean useWrapperLayout() {
        return false;
    }

    protected abstract T createFragment();
}
