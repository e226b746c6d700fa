/*
 * Item click callback; BaseRecyclerAdapter passes positions with headers excluded.
 */
package unnamed;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
