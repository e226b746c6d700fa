package unnamed;

import android.view.View;

public class CommentViewBinder {
    private HeaderBinder headerBinder;
    private CommentAdapter adapter;
    private FooterBinder footerBinder;

    public CommentViewBinder(HeaderBinder headerBinder, CommentAdapter adapter,
                             FooterBinder footerBinder) {
        this.headerBinder = headerBinder;
        this.adapter = adapter;
        this.footerBinder = footerBinder;
    }

    /**
     * Order matters: the header binds before the view is inserted into the adapter, and the footer
     * binds after.
     */
    public void bind(View view) {
        headerBinder.bind(view);

        adapter.insertItem(view);

        footerBinder.bind(view);
    }
}
