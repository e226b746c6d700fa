/*
 * Concrete DetachPresenter with no additions, usable without subclassing.
 */
package unnamed;

public class SimplePresenter<V extends BaseView> extends DetachPresenter<V> {

    public SimplePresenter(V view) {
        super(view);
    }

}
