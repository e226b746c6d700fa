/*
 * Contract between the comment list view and its presenter: the view receives error callbacks tied
 * to an item or a page request, and the presenter, attached to a View2 through Detachable,
 * receives selection, deletion, favoriting, footer and load-result events.
 */
package unnamed;

import unnamed.ItemHolder.Provider;

public interface StatusListContract2 {
    interface View2 extends ListMvpView<Comment> {
        void onItemError(Provider provider, Throwable e);
        void onLoadError(CommentPage pagerParams, Throwable e);
        void onRefreshError(boolean isLoadMore, CommentPage pagerParams, Throwable e);
        void onDeleteError(Provider provider, Throwable e);
        void onFavoriteError(Provider provider, Throwable e);
    }

    interface Presenter extends Detachable<View2> {
        void onItemSelected(Provider provider);
        void onFooterAction(CommentPageParams pagerParams, int position, String errorDesc);
        void onLoadResult(boolean isLoadMore, String errorDesc, int position, int count);
        void onItemDeleted(Provider provider);
        void onItemFavorited(Provider provider);
    }
}
