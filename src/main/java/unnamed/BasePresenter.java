/*
 * Keeps a presenter's view reference, registers the presenter with the view through
 * addDestroyListener, and nulls the reference on detach so isViewAttached turns false.
 */
package unnamed;

public class BasePresenter<V extends BaseView> implements Detachable<V>{

    private V view;

    public BasePresenter(V view) {
        attachView(view);
    }

    /**
     * The listener is registered before the field is set, and a null view fails on that call
     * before anything is stored.
     */
    public void attachView(V view){
        view.addDestroyListener(this);
        this.view = view;
    }

    @Override
    public void detach(){
        view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public V getView() {
        return view;
    }

}
