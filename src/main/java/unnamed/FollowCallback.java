/*
 * Receives the result of a follow or unfollow request, clears the presenter's loading flag and
 * reports to the view through onStatusFailed, passing a null error on success.
 */
package unnamed;

class FollowCallback extends DetachPresenter<StatusContract.StatusPresenter>.RequestObserver<User> {
    final FollowPresenter followPresenter;
    final ChatUser user;

    FollowCallback(FollowPresenter followPresenter, ChatUser user) {
        // The qualified super call binds this inner RequestObserver to the given FollowPresenter.
        followPresenter.super();
        this.followPresenter = followPresenter;
        this.user = user;
    }

    @Override
    public void onSuccess(StatusContract.StatusPresenter presenter, User result) {
        this.followPresenter.loading = false;
        // The local user is toggled only after the server accepts, so a failed request leaves its
        // follow state unchanged.
        user.setFollowing(!user.isFollowing());
        presenter.onStatusFailed(user, null);
    }

    @Override
    public void onError(StatusContract.StatusPresenter presenter, Throwable throwable) {
        this.followPresenter.loading = false;
        presenter.onStatusFailed(user, throwable);
    }
}
