/*
 * View contract combining BaseView with LoadListener for items of type T.
 */
package unnamed;

public interface ListMvpView<T> extends LoadListener<T>, BaseView {

}
