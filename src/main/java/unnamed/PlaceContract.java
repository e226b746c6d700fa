/*
 * Contract between the place list view and its presenter. The presenter takes a location, an
 * optional keyword and a page strategy, then loads data with a refresh flag.
 */
package unnamed;

public interface PlaceContract {
    interface PlaceView extends ListMvpView<PoiInfo> {

    }

    interface PlacePresenter extends Detachable<PlaceView> {
        void loadData(boolean refresh);

        void setLocation(float longitude, float latitude);

        void setKeyword(String keyword);

        void setPager(PageStrategy pager);
    }
}
