/*
 * View contract combining BaseView with LoadCallback for refreshable screens.
 */
package unnamed;

public interface RefreshMvpView extends LoadCallback, BaseView {

}
