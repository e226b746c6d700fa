package unnamed;

class AvatarUploadObserver extends DetachPresenter<ProfileEditContract.ProfileEditView>.RequestObserver<User> {

    final String avatarPath;

    AvatarUploadObserver(ProfileEditPresenterImpl outer, String avatarPath) {
        outer.super();
        this.avatarPath = avatarPath;
    }

    @Override
    public void onSuccess(ProfileEditContract.ProfileEditView view, User result) {
        // The local path is echoed in both callbacks. The returned avatar URL is passed through
        // WeiboUrls.toHttpsUrl first.
        view.onAvatarUploaded(avatarPath, WeiboUrls.toHttpsUrl(result.getAvatarUrl()), null);
    }

    @Override
    public void onError(ProfileEditContract.ProfileEditView view, Throwable throwable) {
        view.onAvatarUploaded(avatarPath, null, throwable);
    }

}
