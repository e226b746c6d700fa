/*
 * Single-method callback that receives a checked flag.
 */
package unnamed;

public interface OnCheckedListener {
    void onCheckedChanged2(boolean isChecked);
}
