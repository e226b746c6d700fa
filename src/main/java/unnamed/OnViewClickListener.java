/*
 * Single-method click callback taking only the clicked View, without a position.
 */
package unnamed;

import android.view.View;

public interface OnViewClickListener {
    void onClick(View view);
}
