/*
 * Gives child fragments shared handling. Long presses, edit mode and data loading are passed on to
 * the parent fragment when it is an ImageFragment, and a click makes the activity go back.
 */
package unnamed;

import android.view.View;

public class BaseFragment2 extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

    @Override
    public boolean onLongClick(View view) {
        // Without an ImageFragment parent the long press is reported as not handled.
        if (getParentFragment() != null && getParentFragment() instanceof ImageFragment) {
            return ((ImageFragment) getParentFragment()).onLongClick(view);
        }
        return false;
    }

    public void setEditMode(boolean editMode) {
        if (getParentFragment() != null && getParentFragment() instanceof ImageFragment) {
            ((ImageFragment) getParentFragment()).setDragEnabled(editMode);
        }
    }

    public void tryLoadData() {
        if (getParentFragment() != null && getParentFragment() instanceof ImageFragment) {
            ((ImageFragment) getParentFragment()).removePreviousFragment();
        }
    }

    @Override
    public void onClick(View view) {
        // Exceptions from the back handling are printed and swallowed, not passed on.
        if (getActivity() != null) {
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
