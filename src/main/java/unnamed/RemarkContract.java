/*
 * Declares the presenter and view pair for updating a remark; the view learns of every outcome
 * through showRemarkError.
 */
package unnamed;

public class RemarkContract {
    public interface Presenter extends Detachable<View2> {
    }

    public interface View2 extends BaseView {
        void showRemarkError(String remark, Throwable e);
    }
}
