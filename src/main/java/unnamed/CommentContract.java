/*
 * View callbacks for loaded comment pages and per-item errors, plus a detachable base view for the
 * loader.
 */
package unnamed;

public interface CommentContract {
    interface CommentListView extends ListMvpView<Comment> {

        void onPageLoaded(final CommentPage page, boolean isRefresh);

        void onLoadError(Comment item, Throwable e);
    }

    interface CommentBaseView extends Detachable<CommentListView> {
    }
}
