/*
 * Shows a long Snackbar on an anchor view for the outcome of follow and follow-flag requests,
 * whether they succeeded or failed. A failure shows the error text, with an action that sends the
 * request again through the StatusView; a success shows a fixed message and may offer a further
 * action. The suppressSnackbar flag links two calls of the flag variant: after its undo action is
 * used, the next result shows no action and the flag is set back. Nothing is shown when the anchor
 * view is null.
 */
package unnamed;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.support.v4.app.FragmentManager;

public class ErrorSnackbarPresenter implements StatusContract.StatusPresenter {
    private StatusContract.StatusView presenter;
    private BaseView view;
    private FragmentManager fragment;
    private View anchorView;
    /**
     * Starts true. A click on the flag variant's success action sets it false, and the next flag
     * result shows no action and sets it back to true.
     */
    private boolean suppressSnackbar = true;

    public ErrorSnackbarPresenter(BaseFragment baseFragment, StatusContract.StatusView presenter) {
        // The fragment form anchors on the fragment's content view; the activity form anchors on
        // the activity's root view.
        this(baseFragment, baseFragment.getFragmentManager(), baseFragment.getContentView(), presenter);
    }

    public ErrorSnackbarPresenter(BaseActivity activity, StatusContract.StatusView presenter) {
        this(activity, activity.getSupportFragmentManager(), ThemeUtils.findRootView(activity), presenter);
    }

    public ErrorSnackbarPresenter(BaseView view, FragmentManager fragment, View anchorView, StatusContract.StatusView presenter) {
        this.fragment = fragment;
        this.view = view;
        this.anchorView = anchorView;
        this.presenter = presenter;
    }

    @Override
    public void onStatusFailed(ChatUser user, Throwable error) {
        if (anchorView == null) {
            return;
        }

        boolean errorNull = ErrorUtil.isErrorNull(error);
        Snackbar snackbar = Snackbar.make(anchorView, errorNull ?
                        ResourceUtils.getString(user.isFollowing() ? 2131755197 : 2131755198)
                        : ErrorUtil.getErrorText(error), Snackbar.LENGTH_LONG);
        // An action is added for any failure, and for a success only when the user is now
        // followed, so a successful unfollow shows just the message.
        if(!errorNull || user.isFollowing()) {
            snackbar.setActionTextColor(ThemeManager.getInstance().getAppBarColor());
            snackbar.setAction(errorNull ? 2131755200 : 2131755597, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (errorNull) {
                        // After a successful follow, the action opens GroupLoadFragment for this
                        // uid. After a failure, it calls onStatusLoaded again, which toggles from
                        // the unchanged follow state and so repeats the same request.
                        GroupLoadFragment.newInstance(fragment, user.getUid());
                    } else {
                        presenter.onStatusLoaded(user);
                    }
                }
            });
        }
        snackbar.show();
    }

    @Override
    public void onStatusFailed(final boolean follow, final ChatUser user, Throwable error) {
        if (anchorView == null) {
            return;
        }

        boolean errorNull = ErrorUtil.isErrorNull(error);
        Snackbar snackbar = Snackbar.make(anchorView,
                errorNull ? ResourceUtils.getString(follow ? 2131755154 : 2131755155) : ErrorUtil.getErrorText(error),
                Snackbar.LENGTH_LONG);
        // Worked case: a flag add succeeds with follow true, so the action sends errorNull !=
        // follow, which is false, removing the flag, and it clears suppressSnackbar. The removal's
        // result then shows no action. On a failure errorNull is false, so the original follow
        // value is sent again.
        if (suppressSnackbar) {
            snackbar.setActionTextColor(ThemeManager.getInstance().getAppBarColor());
            snackbar.setAction(errorNull ?
                    2131755596 : 2131755597, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(errorNull) {
                        suppressSnackbar = false;
                    }
                    presenter.onStatusLoaded(errorNull != follow, user);
                }
            });
        } else {
            suppressSnackbar = true;
        }
        snackbar.show();
    }

    @Override
    public void addDestroyListener(Detachable mvpPresenter) {
        view.addDestroyListener(mvpPresenter);
    }
}
