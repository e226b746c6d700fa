package unnamed;

import android.view.View;

public class BaseFragment2 extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

    @Override
    public boolean onLongClick(View view) {
        // Only an ImageFragment returned by t() receives the event; in every other case the long
        // click is not consumed.
        if (t() != null && t() instanceof ImageFragment) {
            return ((ImageFragment) t()).onLongClick(view);
        }
        return false;
    }

    public void setEditMode(boolean editMode) {
        if (t() != null && t() instanceof ImageFragment) {
            ((ImageFragment) t()).setDragEnabled(editMode);
        }
    }

    public void tryLoadData() {
        // Runs from ImageViewerFragment's onReady before any scaling is set up.
        if (t() != null && t() instanceof ImageFragment) {
            ((ImageFragment) t()).removePreviousFragment();
        }
    }

    @Override
    public void onClick(View view) {
        if (n() != null) {
            // Exceptions from onBackPressed are printed instead of thrown, so a click never
            // crashes.
            try {
                n().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
