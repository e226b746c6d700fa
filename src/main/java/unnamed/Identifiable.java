/*
 * Declares a single getLabel method that returns a label string.
 */
package unnamed;

public interface Identifiable {
    String getLabel();
}
