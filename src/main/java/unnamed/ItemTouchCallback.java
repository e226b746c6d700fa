package unnamed;

/**
 * Positions for moveItem, canDrag and canSwipe are mapped through getAdapterIndex first;
 * removeItem gets the unmapped one.
 */
public interface ItemTouchCallback {

    /**
     * Moves an item after it was dragged over another one.
     * @param from The position of the item dragged
     * @param to The position where the item was dropped
     */
    boolean moveItem(int from, int to);

    /**
     * Called when an item was swiped.
     * @param position The adapter position of the element swiped
     */
    Object removeItem(int position);

    /**
     * Receives the position already mapped through getAdapterIndex.
     */
    boolean canDrag(int position);

    /**
     * Receives the same mapped position as canDrag.
     */
    boolean canSwipe(int position);

    /**
     * Maps an adapter position to the position handed to moveItem, canDrag and canSwipe.
     * @param position the adapter position of the item
     * @return the position to forward to the callback
     */
    int getAdapterIndex(int position);
}
