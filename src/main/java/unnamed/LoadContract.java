/*
 * Declares a presenter that loads card list pages, where a refresh restarts at page 1, and a view
 * that receives the raw CardList or an error.
 */
package unnamed;

public interface LoadContract {
    interface Presenter extends Detachable<View2> {
        public void load(boolean refresh);//加载页，刷新会从1开始
    }


    interface View2 extends BaseView {
        public void onLoadFinished(boolean refresh, CardList list, Throwable e);//加载完成
    }
}
