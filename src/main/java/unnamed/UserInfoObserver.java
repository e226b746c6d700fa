package unnamed;

class UserInfoObserver extends DetachPresenter<UserInfoContract.UserInfoView>.RequestObserver<User> {

    final String uid;

    UserInfoObserver(UserInfoPresenterImpl outer, String uid) {
        outer.super();
        this.uid = uid;
    }

    @Override
    public void onSuccess(UserInfoContract.UserInfoView view, User result) {
        // A null result counts as a failure with ApiException.DEFAULT_ERROR. The fetched info itself
        // is never passed on, only the uid.
        if (result != null) {
            view.onUserInfoLoaded(uid, null);
        } else {
            view.onUserInfoLoaded(uid, ApiException.DEFAULT_ERROR);
        }
    }

    @Override
    public void onError(UserInfoContract.UserInfoView view, Throwable throwable) {
        view.onUserInfoLoaded(uid, throwable);
    }

}
