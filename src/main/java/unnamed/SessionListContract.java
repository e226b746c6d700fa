/*
 * Couples the session list view, which is told when a session is deleted, with the presenter that
 * loads and deletes sessions.
 */
package unnamed;

public interface SessionListContract {

    interface View2 extends ListMvpView<StatusItem> {

        void onSessionDeleted(StatusItem session, Throwable throwable);
    }

    interface Presenter extends Detachable<SessionListContract.View2> {

        void loadSessions(boolean refresh, boolean force);

        void deleteSession(StatusItem model);
    }
}
