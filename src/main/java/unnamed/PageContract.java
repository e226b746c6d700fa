/*
 * Contract pairing a page presenter with a view that receives either a loaded page with its
 * response, or an error with the task id and the order request.
 */
package unnamed;

public interface PageContract {
    interface PagePresenter extends Detachable {

    }

    interface PageView extends BaseView {
        void onPageLoaded(int page, ApiResponse<ActiveCodeBean> pageInfo);

        void onPageError(Throwable cause, String taskId, OrderRequest orderRequest);
    }
}
