/*
 * Update-check contract: the view hears when a check starts and gets its result or an error type,
 * each flagged as manual or automatic.
 */
package unnamed;

public interface UpdateContract {

    interface UpdatePresenter extends Detachable<UpdateView> {
    }

    interface UpdateView extends BaseView {

        void onCheckStart();

        void onCheckUpdateComplete(UpdateInfo info, boolean manualMode);

        void onCheckError(int type, boolean manualMode);

    }
}
