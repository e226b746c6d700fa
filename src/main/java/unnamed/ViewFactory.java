/*
 * Builds the view for an index on demand; ViewSwitcher calls it for an index that has nothing
 * cached and treats null as no view.
 */
package unnamed;

import android.view.View;

public interface ViewFactory {

    View createView(int index);
}
