/*
 * Reports the states of two switches together in one call.
 */
package unnamed;

public interface ToggleCallback {
    void onSwitchesChanged(boolean switchA, boolean switchB);
}
