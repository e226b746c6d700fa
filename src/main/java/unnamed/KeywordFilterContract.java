package unnamed;

/**
 * Fans list contract: the view shows ChatUser rows and the presenter loads them by page.
 */
public interface KeywordFilterContract {

    interface KeywordFilterViewContract extends ListMvpView<ChatUser> {

    }

    interface KeywordFilterPresenterContract extends Detachable<KeywordFilterViewContract> {
        void loadPage(int page, int count, boolean refresh);
    }
}
