/*
 * Defines the contract between the feed screens and their presenter: the presenter runs two feed
 * requests and returns either a flat list of users or a mixed list of section titles and users to
 * the view.
 */
package unnamed;

import java.util.List;

public interface FeedContract2 {
    class TitleItem implements SectionAdapter.SectionHeader  {
        String title;

        public TitleItem(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    interface FeedView extends BaseView {
        void showStatusResult(Throwable e, boolean requestSuccess, List<ChatUser> data);
        void showFeedResult(Throwable throwable, boolean isRefresh, List<Object> data);
    }

    interface FeedPresenter extends Detachable<FeedView> {
        void loadLatestFeed(boolean isRefresh, FeedQuery query);
        void loadFeed(boolean isRefresh, FeedQuery query);
    }
}
