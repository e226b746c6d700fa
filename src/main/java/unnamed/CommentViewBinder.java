/*
 * Adds one header view to three targets in a single call, so the header binder, the status adapter
 * and the user list adapter all receive the same view.
 */
package unnamed;

import android.view.View;

public class CommentViewBinder {
    private HeaderBinder headerBinder;
    private StatusListAdapter3 adapter;
    private UserListAdapter2 footerBinder;

    public CommentViewBinder(HeaderBinder headerBinder, StatusListAdapter3 adapter,
                             UserListAdapter2 footerBinder) {
        this.headerBinder = headerBinder;
        this.adapter = adapter;
        this.footerBinder = footerBinder;
    }

    public void addHeader(View view) {
        headerBinder.addHeader(view);

        adapter.addHeader(view);

        footerBinder.addHeader(view);
    }
}
