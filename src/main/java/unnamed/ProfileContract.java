/*
 * Contract for the nearby-user list: the view shows cards, and the presenter takes a location and
 * a page strategy before it loads with a refresh flag.
 */
package unnamed;

public class ProfileContract {
    interface ProfileView extends ListMvpView<CardList.Card> {

    }

    interface ProfilePresenter extends Detachable<ProfileView> {
        void loadData(boolean refresh);

        void setLocation(float longitude, float latitude);

        void setPager(PageStrategy pager);
    }
}
