/*
 * Single-method contract for objects that release their view on detach.
 */
package unnamed;

public interface Detachable<V extends BaseView> {

    void detach();

}
