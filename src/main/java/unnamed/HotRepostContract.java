/*
 * Contract between a repost list and its presenter: the presenter loads a normal or hot repost
 * page, and the view receives the whole page besides ListMvpView's item callbacks.
 */
package unnamed;

public interface HotRepostContract {
    interface HotRepostView extends ListMvpView<Status>{

        void showRepostPage(RepostPage page, boolean refresh);
    }

    interface HotRepostPresenter extends Detachable<HotRepostView> {

        void loadRepostPage(final RepostPageRequest request, final boolean refresh);

        void loadHotRepostPage(final RepostPageRequest request, final boolean refresh);
    }
}
