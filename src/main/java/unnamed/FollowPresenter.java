/*
 * Sends follow and follow-flag requests for a ChatUser on an IO thread. FollowCallback or
 * FollowStateCallback receives the outcome on the main thread, updates the user and reports back
 * to the view. While the shared loading flag is set, both entry points return early; the callbacks
 * clear it.
 */
package unnamed;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class FollowPresenter extends DetachPresenter<StatusContract.StatusPresenter> implements StatusContract.StatusView {
    /**
     * Package-visible so the callbacks can clear it before reporting, which lets a retry from the
     * view start a new request.
     */
    boolean loading = false;

    public FollowPresenter(StatusContract.StatusPresenter result) {
        super(result);
    }

    @Override
    public void onStatusLoaded(final ChatUser user) {
        if (loading) {
            return;
        }
        loading = true;

        // The direction and uid are read before the async call, so the request matches the state
        // at click time. For example, a user not yet followed gets a follow request.
        final boolean follow = !user.isFollowing();
        final String uid = user.getUid();
        ApiClient.start().flatMap(new Function<String, ObservableSource<User>>() {
            @Override
            public ObservableSource<User> apply(String fid) {
                final UrlBuilder params2 = new UrlBuilder();
                params2.put("uid", uid);
                WeiboUrls.putSignedCommonParams(params2.getParams());
                return follow ? ApiClients.getIpService().follow(params2.getParams())
                        : ApiClients.getIpService().unfollow(params2.getParams());
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new FollowCallback(this, user));
    }

    @Override
    public void onStatusLoaded(final boolean follow, final ChatUser user) {
        if (loading) {
            return;
        }

        // The flag value stored on the user after a success: 4 when adding, 0 when removing.
        final int followSet;

        if (follow) {
            followSet = 4;
        } else {
            followSet = 0;
        }

        ApiClient.start().flatMap(new Function<String, ObservableSource<? extends User>>() {
            @Override
            public ObservableSource<? extends User> apply(String fid) {
                final UrlBuilder params2 = new UrlBuilder();
                WeiboUrls.putSignedCommonParams(params2.getParams());
                params2.put("uid", user.getUid());
                // Adding and removing use two different endpoints, and both receive the same
                // signed params with the user's uid.
                return follow ? ApiClients.getIpService().addFollowFlag(params2.getParams())
                        : ApiClients.getIpService().removeFollowFlag(params2.getParams());
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new FollowStateCallback(this, user, followSet, follow));
    }
}
