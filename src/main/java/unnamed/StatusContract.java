/*
 * Declares callbacks for status loading: the view receives loaded users, with or without a
 * load-more flag, and the presenter side receives failures in the same two forms.
 */
package unnamed;

public interface StatusContract {

    interface StatusView extends Detachable<StatusPresenter> {
        void onStatusLoaded(ChatUser user);
        void onStatusLoaded(boolean loadMore, ChatUser user);
    }

    interface StatusPresenter extends BaseView {
        void onStatusFailed(ChatUser user, Throwable t);
        void onStatusFailed(boolean loadMore, ChatUser user, Throwable t);
    }
}
