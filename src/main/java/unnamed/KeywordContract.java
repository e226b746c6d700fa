/*
 * Extends the status list view with a way to supply a since id.
 */
package unnamed;

public interface KeywordContract {
    interface KeywordView extends ListMvpView<Status> {
        String getSinceId();
    }
}
