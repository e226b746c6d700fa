/*
 * Contract between the comment list screen and its presenter: the presenter loads pages and sends
 * repost requests, and reports each result back through the view callbacks.
 */
package unnamed;

public interface CommentListContract {

    interface CommentListViewContract extends BaseView {
        void onLoaded(boolean refresh, CardList data, Throwable error);
        void onDeleted(CardList.Card card, Throwable error);
    }

    interface CommentListPresenterContract extends Detachable<CommentListViewContract> {
        void loadComments(boolean refresh, int page, int count);
        void repost(CardList.Card card, String id);
    }
}
