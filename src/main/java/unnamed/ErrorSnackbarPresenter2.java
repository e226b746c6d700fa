/*
 * Turns the outcome of status and comment actions into on-screen feedback. When
 * ErrorUtil.isErrorNull reports no error it shows a short success message; otherwise it shows a
 * long message with the error text. Snackbars attach to anchorView, and their undo or retry
 * buttons call back into the shared presenter, which repeats the same toggle request. Three flags
 * hide the button on the snackbar that follows an undo tap and are then re-armed. The toast-based
 * methods do not need an anchor, and addDestroyListener forwards to the wrapped base view.
 */
package unnamed;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

public class ErrorSnackbarPresenter2 implements StatusActionContract.View2 {

    private BaseView baseView;
    private View anchorView;
    private StatusActionContract.Presenter presenter;

    /**
     * Shared by onStatusError and onCommentError. Tapping Undo on a success snackbar sets it
     * false; the snackbar for the resulting toggle then shows no button and sets it back to true,
     * so an undo can never itself be undone. A Retry tap leaves it true, so the next snackbar
     * offers a button again.
     */
    private boolean attitudeSnackbarEnabled = true;
    /**
     * Same undo cycle as attitudeSnackbarEnabled, but read and written only by onRepostError.
     */
    private boolean visibleSnackbarEnabled = true;
    /**
     * Same undo cycle, but used only by onFavoriteError.
     */
    private boolean likeSnackbarEnabled = true;

    public ErrorSnackbarPresenter2(BaseView baseView, View anchorView, StatusActionContract.Presenter presenter) {
        this.baseView = baseView;
        this.anchorView = anchorView;
        this.presenter = presenter;
    }

    /**
     * Anchors snackbars on the activity's root view as found by ThemeUtils.findRootView.
     */
    public ErrorSnackbarPresenter2(BaseActivity baseActivity, StatusActionContract.Presenter presenter) {
        this(baseActivity, ThemeUtils.findRootView(baseActivity), presenter);
    }

    /**
     * Anchors on the fragment's content view as it is at construction time; if that is null, every
     * snackbar method later returns without showing anything.
     */
    public ErrorSnackbarPresenter2(BaseFragment baseFragment, StatusActionContract.Presenter presenter) {
        this(baseFragment, baseFragment.getContentView(), presenter);
    }

    @Override
    public void onStatusError(final Status status, Throwable error) {
        // With nothing to attach a snackbar to, the callback is dropped silently and the undo flag
        // keeps its value.
        if (anchorView == null) {
            return;
        }
        final boolean errorIsNull = ErrorUtil.isErrorNull(error);
        // The success text is picked from the status's current liked flag, which the presenter has
        // already flipped by the time this runs; the duration is short for success and long for
        // errors.
        final Snackbar snackbar = Snackbar.make(anchorView, errorIsNull
                        ? ResourceUtils.getString(status.isLiked()
                        ? R.string.msg_cancel_liza_status_success
                        : R.string.msg_liza_status_success)
                        : ErrorUtil.getErrorText(error), errorIsNull
                        ? Snackbar.LENGTH_SHORT
                        : Snackbar.LENGTH_LONG
        );
        if (attitudeSnackbarEnabled) {
            snackbar.setActionTextColor(ThemeManager.getInstance().getAppBarColor());
            // Both Undo and Retry call onStatusSelected, which flips liked from its current value.
            // After a success this reverts the change; after an error the presenter has already
            // restored the flag, so the same request is sent again.
            snackbar.setAction(errorIsNull ? R.string.action_undo : R.string.action_retry, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (errorIsNull) {
                        attitudeSnackbarEnabled = false;
                    }
                    presenter.onStatusSelected(status);
                }
            });
        } else {
            // Reached only on the snackbar right after an undo; re-arming here lets the following
            // snackbar offer a button again.
            attitudeSnackbarEnabled = true;
        }
        snackbar.show();
    }

    @Override
    public void onCommentError(final Comment comment, Throwable error) {
        if (anchorView == null) {
            return;
        }
        final boolean errorIsNull = ErrorUtil.isErrorNull(error);
        // Same flow as onStatusError but driven by the comment's liked flag; because the flag is
        // shared, an undo on a comment also removes the button from the next status snackbar.
        final Snackbar snackbar = Snackbar.make(anchorView, errorIsNull
                        ? ResourceUtils.getString(comment.isLiked()
                        ? R.string.msg_cancel_liza_status_success
                        : R.string.msg_liza_status_success)
                        : ErrorUtil.getErrorText(error), errorIsNull
                        ? Snackbar.LENGTH_SHORT
                        : Snackbar.LENGTH_LONG
        );
        if (attitudeSnackbarEnabled) {
            snackbar.setActionTextColor(ThemeManager.getInstance().getAppBarColor());
            snackbar.setAction(errorIsNull ? R.string.action_undo : R.string.action_retry, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (errorIsNull) {
                        attitudeSnackbarEnabled = false;
                    }
                    presenter.onCommentSelected(comment);
                }
            });
        } else {
            attitudeSnackbarEnabled = true;
        }
        snackbar.show();
    }

    @Override
    public void onRepostError(final Status status, Throwable error) {
        if (anchorView == null) {
            return;
        }
        final boolean errorIsNull = ErrorUtil.isErrorNull(error);
        // The branches run the opposite way to the liked case: favorited true picks
        // msg_favorite_status_success.
        final Snackbar snackbar = Snackbar.make(anchorView, errorIsNull
                        ? ResourceUtils.getString(status.isFavorited()
                        ? R.string.msg_favorite_status_success
                        : R.string.msg_cancel_favorite_status_success)
                        : ErrorUtil.getErrorText(error), errorIsNull
                        ? Snackbar.LENGTH_SHORT
                        : Snackbar.LENGTH_LONG
        );
        if (visibleSnackbarEnabled) {
            snackbar.setActionTextColor(ThemeManager.getInstance().getAppBarColor());
            snackbar.setAction(errorIsNull ? R.string.action_undo : R.string.action_retry, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (errorIsNull) {
                        visibleSnackbarEnabled = false;
                    }
                    // onRepost flips favorited again, so Undo reverts and Retry repeats, as with
                    // likes.
                    presenter.onRepost(status);
                }
            });
        } else {
            visibleSnackbarEnabled = true;
        }
        snackbar.show();
    }

    @Override
    public void onLikeError(Status status, Throwable error) {
        // Feedback is a toast rather than a snackbar, so it needs no anchor and offers no undo.
        if (ErrorUtil.isErrorNull(error)) {
            ToastUtils.show(R.string.msg_follow_user_success);
        } else {
            ErrorUtil.showError(error);
        }
    }

    @Override
    public void onCommentActionError(Status status, Throwable error) {
        if (ErrorUtil.isErrorNull(error)) {
            // A long toast on success; errors go to ErrorUtil.showError.
            ToastUtils.show(R.string.msg_create_status_success, Toast.LENGTH_LONG);
        } else {
            ErrorUtil.showError(error);
        }
    }

    @Override
    public void onFavoriteError(final Status status, Throwable error) {
        if (anchorView == null) {
            return;
        }
        final boolean errorIsNull = ErrorUtil.isErrorNull(error);
        // A title info of type 1 selects the cancel text; the presenter has already swapped
        // titleInfo on success, so this reflects the state after the change.
        final Snackbar snackbar = Snackbar.make(anchorView, errorIsNull
                        ? ResourceUtils.getString(status.getTitleInfo() != null && status.getTitleInfo().getType() == 1
                        ? R.string.msg_cancel_set_top_status_success
                        : R.string.msg_set_top_status_success)
                        : ErrorUtil.getErrorText(error), errorIsNull
                        ? Snackbar.LENGTH_SHORT
                        : Snackbar.LENGTH_LONG
        );
        if (likeSnackbarEnabled) {
            snackbar.setActionTextColor(ThemeManager.getInstance().getAppBarColor());
            snackbar.setAction(errorIsNull ? R.string.action_undo : R.string.action_retry, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (errorIsNull) {
                        likeSnackbarEnabled = false;
                    }
                    // onDelete reads titleInfo again and requests the opposite of its current
                    // type, which makes the same call serve as both undo and retry.
                    presenter.onDelete(status);
                }
            });
        } else {
            likeSnackbarEnabled = true;
        }
        snackbar.show();
    }

    @Override
    public void onItemActionError(final int action, final Status status, Throwable e) {
        if (anchorView == null) {
            return;
        }
        final boolean errorIsNull = ErrorUtil.isErrorNull(e);
        final Snackbar snackbar = Snackbar.make(anchorView, errorIsNull
                        ? ResourceUtils.getString(R.string.msg_modify_status_visible_success)
                        : ErrorUtil.getErrorText(e), errorIsNull
                        ? Snackbar.LENGTH_SHORT
                        : Snackbar.LENGTH_LONG
        );
        // Only failures get a button, and no flag is involved, so every failure offers Retry with
        // the same action code.
        if (!errorIsNull) {
            snackbar.setActionTextColor(ThemeManager.getInstance().getAppBarColor());
            snackbar.setAction(R.string.action_retry, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.onItemAction(action, status);
                }
            });
        }
        snackbar.show();
    }

    @Override
    public void onDeleteError(Status status, Throwable error) {

    }

    @Override
    public void addDestroyListener(Detachable detachable) {
        // Registrations made through this presenter follow the lifetime of the wrapped base view.
        baseView.addDestroyListener(detachable);
    }
}
