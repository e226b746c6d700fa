/*
 * Declares a presenter for actions on statuses and comments, and the matching view callbacks. Each
 * of the eight presenter actions has one view error callback that takes the same arguments plus
 * the Throwable.
 */
package unnamed;

public interface StatusActionContract {
    interface Presenter extends Detachable<View2> {

        void onItemAction(int action, Status status);

        void onStatusSelected(Status status);

        void onCommentSelected(Comment comment);

        void onRepost(Status status);

        void onLike(Status status);

        void onComment(Status status);

        void onFavorite(Status status);

        void onDelete(Status status);
    }

    interface View2 extends BaseView {
        void onItemActionError(int action, Status status, Throwable e);

        void onStatusError(Status status, Throwable e);

        void onCommentError(Comment comment, Throwable e);

        void onRepostError(Status status, Throwable e);

        void onLikeError(Status status, Throwable e);

        void onCommentActionError(Status status, Throwable e);

        void onFavoriteError(Status status, Throwable e);

        void onDeleteError(Status status, Throwable e);
    }
}
