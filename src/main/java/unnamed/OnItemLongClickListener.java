/*
 * Long-click callback whose result is returned as whether the event was consumed.
 */
package unnamed;

import android.view.View;

public interface OnItemLongClickListener {
    boolean onItemLongClick(View view, int position);
}
