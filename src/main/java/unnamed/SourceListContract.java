/*
 * View callback for a device list or an error, plus its loading presenter.
 */
package unnamed;

public interface SourceListContract {
    interface View2 extends BaseView {
        void onDataLoaded(final DeviceList data, final Throwable error);
    }

    interface Presenter extends Detachable<View2>{
        void loadData();
    }

}
