/*
 * Declares a presenter that loads a user by uid, nick or screen name, optionally tagged with an
 * lfid, and a view that receives the loaded ChatUser or a failure.
 */
package unnamed;

public interface UserInfoContract2 {
    interface Presenter extends Detachable<View2> {
        void setLfid(String lfid);

        void loadUserInfo(String uid, String nick);

        void loadUserInfoByScreenName(String uid, String screenName);
    }

    interface View2 extends BaseView {
        void onUserLoaded(ChatUser user);

        void onLoadFailed();
    }
}
