package unnamed;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds a ViewSwitcher whose view for a state is inflated from the state's layout into the
 * container on first use.
 */
public class StateLayoutFactory {

    public static ViewSwitcher create(final SparseIntArray layouts, final ViewGroup container) {
        return new ViewSwitcher.Builder().setFactory(new ViewFactory() {
            @Override
            public View createView(int index) {
                int layoutRes = layouts.get(index);
                if (layoutRes == 0) {
                    return null;
                }
                View view = LayoutInflater.from(container.getContext()).inflate(layoutRes, container, false);
                container.addView(view);
                return view;
            }
        }).build();
    }
}
