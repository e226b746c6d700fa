/*
 * Base for user-list screens: a click on a row's follow button starts a follow or unfollow, and
 * any other click opens that user's profile. onViewCreated builds a FollowPresenter, which sends
 * the requests, and an ErrorSnackbarPresenter, which shows their outcome. onStatusFailed receives
 * every follow result, success included, hands it to the snackbar presenter and then re-enables
 * follow clicks.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.dalsaza.share.module.profile.PersonalHomepageActivity;

abstract public class BaseUserListFragment extends BaseListFragment<ChatUser> implements StatusContract.StatusPresenter {
    /**
     * Set when a follow request starts and cleared in onStatusFailed; while it is set, taps on
     * follow buttons are ignored.
     */
    private boolean actionBusy = false;
    private StatusContract.StatusView presenter;
    private ErrorSnackbarPresenter errorPresenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both objects report back to this fragment, and the snackbar presenter keeps this
        // presenter for its retry and undo actions.
        presenter = new FollowPresenter(this);
        errorPresenter = new ErrorSnackbarPresenter(this, presenter);
    }

    @Override
    protected boolean shouldRegisterLifecycle() {
        return true;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (view.getId() == R.id.follow_view) {
            if (!actionBusy) {
                final ChatUser user = getAdapter().getItem(position);
                // Unfollowing asks for confirmation first. actionBusy is only set once the
                // dialog's button is pressed, so closing the dialog without pressing it leaves
                // follow clicks enabled.
                if (user.isFollowing()) {
                    StatusDialogs.showCancelDialog(getContext(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            actionBusy = true;
                            presenter.onStatusLoaded(user);
                        }
                    });
                } else {
                    actionBusy = true;
                    presenter.onStatusLoaded(user);
                }
            }
        } else {
            PersonalHomepageActivity.startWithTransition(getContext(), view.findViewById(R.id.avatar_iv), getAdapter().getItem(position));
        }
    }

    @Override
    public abstract BaseListAdapter<ChatUser> getAdapter();

    @Override
    public void onStatusFailed(ChatUser user, Throwable error) {
        errorPresenter.onStatusFailed(user, error);
        actionBusy = false;
        // When the check finds no error, the adapter is told to update this user's row with the
        // payload 1.
        if(ErrorUtil.isErrorNull(error)) {
            getAdapter().updateItem(user, Integer.valueOf(1));
        }
    }

    @Override
    public void onStatusFailed(boolean follow, ChatUser user, Throwable error) {

    }
}
