package unnamed;

/**
 * Listeners of PullToRefreshLayout: a pull to refresh, and the end of the list reached.
 */
public class PullRefreshListeners {

    public interface RefreshListener {
        void onRefresh();
    }

    public interface LoadListener {
        void markVisible();
    }
}
