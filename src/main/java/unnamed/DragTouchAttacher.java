package unnamed;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class DragTouchAttacher {

    /**
     * <p>Attaches an ItemTouchHelper to handle drag and drop actions on the given RecyclerView</p>
     * @param rv The recycler view to which the ItemTouchHelper should be attached
     * @param callback The callback implementing the swipe and drag behaviour
     * @return A new instance of the ItemTouchHelper
     */
    public static ItemTouchHelper attach(RecyclerView rv, ItemTouchCallback callback) {
        // Passes 0x33 as dragFlags and leaves the swipe flags at 0.
        return attach(rv, callback, 0x33);
    }


    /**
     * <p>Attaches an ItemTouchHelper to handle drag and drop actions on the given RecyclerView</p>
     * @param rv The recycler view to which the ItemTouchHelper should be attached
     * @param callback The callback implementing the swipe and drag behaviour
     * @param dragFlags The drag movement flags
     * @return A new instance of the ItemTouchHelper
     */
    public static ItemTouchHelper attach(RecyclerView rv, ItemTouchCallback callback, int dragFlags) {
        // Swipe flags stay 0, which is the same as leaving them unset.
        return attach(rv, callback, dragFlags, 0);
    }

    /**
     * <p>Attaches an ItemTouchHelper to handle drag and drop actions on the given RecyclerView</p>
     * @param rv The recycler view to which the ItemTouchHelper should be attached
     * @param callback The callback implementing the swipe and drag behaviour
     * @param dragFlags The drag movement flags, 0 to leave them unset
     * @param swipeFlags The swipe movement flags, 0 to leave them unset
     * @return A new instance of the ItemTouchHelper
     */
    public static ItemTouchHelper attach(RecyclerView rv, ItemTouchCallback callback, int dragFlags, int swipeFlags) {
        DragSwipeCallback swipeCallback = new DragSwipeCallback(callback);
        // A 0 argument skips the setter, and the field keeps its initial 0, so passing 0 and
        // leaving a flag unset end up equal.
        if (dragFlags != 0) swipeCallback.setDragFlags(dragFlags);
        if (swipeFlags != 0) swipeCallback.setSwipeFlags(swipeFlags);
        // Each call builds its own DragSwipeCallback and helper; the returned helper is the
        // caller's only handle to them.
        ItemTouchHelper touchHelper = new ItemTouchHelper(swipeCallback);
        touchHelper.attachToRecyclerView(rv);
        return  touchHelper;
    }
}
