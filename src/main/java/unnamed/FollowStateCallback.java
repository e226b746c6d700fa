/*
 * Receives the result of adding or removing a follow flag. It clears the presenter's loading flag,
 * stores the requested flag value on the user and reports through the three-argument
 * onStatusFailed with the original follow direction.
 */
package unnamed;

class FollowStateCallback extends DetachPresenter<StatusContract.StatusPresenter>.RequestObserver<User> {
    final ChatUser user;
    final int followSet;
    final boolean follow;
    final FollowPresenter followPresenter;

    FollowStateCallback(FollowPresenter followPresenter, ChatUser user, int followSet, boolean follow) {
        followPresenter.super();
        this.followPresenter = followPresenter;
        this.user = user;
        this.followSet = followSet;
        this.follow = follow;
    }

    @Override
    public void onSuccess(StatusContract.StatusPresenter presenter, User result) {
        this.followPresenter.loading = false;
        user.setFollowFlag(this.followSet);
        presenter.onStatusFailed(this.follow, user, null);
    }

    @Override
    public void onError(StatusContract.StatusPresenter presenter, Throwable throwable) {
        this.followPresenter.loading = false;
        // An ApiException whose error code is "-200" is handled like a success: the flag is stored
        // and a null error is reported.
        if(throwable instanceof ApiException && "-200".equals(((ApiException)throwable).getErrorCode())) {
            user.setFollowFlag(this.followSet);
            presenter.onStatusFailed(this.follow, user, null);
        } else {
            presenter.onStatusFailed(this.follow, user, throwable);
        }
    }
}
