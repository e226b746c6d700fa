/*
 * Defines two presenter–view pairs. Presenter and View2 serve the status detail screen, which
 * receives every load or permission change as a result, a result type and an error if there is
 * one. ArticlePresenter and View serve the article screen.
 */
package unnamed;

public interface StatusDetailContract {
    interface Presenter extends Detachable<View2> {
        public void updateCommentPermission(final Status status, final int type);
        public void loadStatusById(String id);
        public void loadLongTextById(String id);
    }

    interface View2 extends BaseView {

        public void onStatusLoaded(Status result, int resultType, Throwable throwable);
        public void onLongTextLoaded(CommentSettings result, int resultType, Throwable throwable);
        public void onCommentPermissionUpdated(Status result, int resultType, Throwable throwable);
    }

    /**
     * The article screen: the article arrives as a DetailInfo, or a null result with the error.
     */
    interface View extends BaseView {
        void onDetailResult(DetailInfo result, Throwable error);
    }

    interface ArticlePresenter extends Detachable<View> {
        void loadArticle(String objectId);
        void markForceRefresh();
    }
}
