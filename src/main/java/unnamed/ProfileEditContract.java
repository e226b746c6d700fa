/*
 * Pairs the presenter that sends profile edits and avatar uploads with the view it reports to; the
 * error in each view callback is null on success.
 */
package unnamed;

public class ProfileEditContract {

    public interface ProfileEditPresenter extends Detachable<ProfileEditView> {
        void updateProfile(String screenName, String description, String gender);
        void uploadAvatar(String avatarPath);
    }

    public interface ProfileEditView extends BaseView {
        void onProfileUpdated(String screenName, String description, String gender, Throwable error);
        void onAvatarUploaded(String avatarPath, String avatarUrl, Throwable error);
    }

}
