/*
 * Receives a click on a status group, or a selection together with its position.
 */
package unnamed;

public interface ItemCallback {
    void onItemClick(StatusGroup group);

    void onItemSelected(int position, StatusGroup group);
}
