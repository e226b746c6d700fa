/*
 * Adapts ItemTouchHelper to an ItemTouchCallback, which decides which items may move, performs
 * moves and removes swiped items. Positions pass through getAdapterIndex before canDrag, canSwipe
 * and moveItem, but not before removeItem. Both flag fields start at 0, so no drag or swipe is
 * allowed until they are set.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class DragSwipeCallback extends ItemTouchHelper.Callback {

    private final ItemTouchCallback callback;
    private int swipeFlags;
    private int dragFlags;


    public DragSwipeCallback (ItemTouchCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Example: with dragFlags 0x33 but canDrag false, the drag part is 0 and the item cannot
        // be dragged.
        return makeMovementFlags(
                callback.canDrag(getItemPosition(viewHolder)) ? this.dragFlags : 0,
                callback.canSwipe(getItemPosition(viewHolder)) ? this.swipeFlags : 0
        );
    }


    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The boolean from moveItem is reported as the result of the move.
        return callback.moveItem(getItemPosition(source), getItemPosition(target));
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The swiped item is handed to the callback by its raw adapter position
        callback.removeItem(viewHolder.getAdapterPosition());
    }

    /**
     * getAdapterPosition returns -1 (NO_POSITION) while a layout update is pending, and that value
     * reaches getAdapterIndex unchanged.
     */
    public int getItemPosition(RecyclerView.ViewHolder viewHolder) {
        return callback.getAdapterIndex(viewHolder.getAdapterPosition());
    }

    public void setSwipeFlags(int swipeFlags) {
        this.swipeFlags = swipeFlags;
    }

    public void setDragFlags(int dragFlags) {
        this.dragFlags = dragFlags;
    }
}
