/*
 * Supplies a string on demand through a single no-argument method.
 */
package unnamed;

interface StringSupplier {
    public String get();
}
