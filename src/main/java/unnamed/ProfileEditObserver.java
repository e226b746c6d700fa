/*
 * Turns the result of a profile-update request into one onProfileUpdated call. Success reports the
 * values the server returned. Failure echoes the requested values along with the throwable, so the
 * view gets all three fields either way.
 */
package unnamed;

class ProfileEditObserver extends DetachPresenter<ProfileEditContract.ProfileEditView>.RequestObserver<User> {

    final String screenName;
    final String description;
    final String gender;

    ProfileEditObserver(ProfileEditPresenterImpl outer, String screenName, String description, String gender) {
        outer.super();
        this.screenName = screenName;
        this.description = description;
        this.gender = gender;
    }

    @Override
    public void onSuccess(ProfileEditContract.ProfileEditView view, User result) {
        view.onProfileUpdated(result.getScreenName(), result.getDescription(), result.getGender(), null);
    }

    @Override
    public void onError(ProfileEditContract.ProfileEditView view, Throwable throwable) {
        view.onProfileUpdated(screenName, description, gender, throwable);
    }

}
