/*
 * Shows status history in one fragment, and opens a separate search screen from the toolbar search
 * item.
 */
package com.dalsaza.share.module.privacy;

import android.view.MenuItem;

import com.dalsaza.share.R;

import android.support.v4.app.Fragment;
import unnamed.SearchResultFragment2;
import unnamed.SingleFragmentActivity;

public class StatusHistoryActivity extends SingleFragmentActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_item_search){
            // The window transition is disabled before the search screen opens; every selection,
            // search included, still falls through to the superclass.
            disableTransition();
            openActivity(StatusHistorySearchActivity.class);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Fragment createFragment() {
        return SearchResultFragment2.newInstance(false);
    }

    @Override
    protected int getMenuRes() {
        return R.menu.status_history_menu;
    }
}
