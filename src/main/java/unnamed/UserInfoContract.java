/*
 * A presenter fetches a user by uid, and the view is told which uid loaded or failed.
 */
package unnamed;

public class UserInfoContract {

    public interface UserInfoPresenter extends Detachable<UserInfoView> {
        void loadUserInfo(String uid);
    }

    public interface UserInfoView extends BaseView {
        void onUserInfoLoaded(String uid, Throwable error);
    }

}
