/*
 * Presenter for views implementing LoadCallback; its observer carries a refresh flag and passes
 * failures to the view's onLoadError with that flag.
 */
package unnamed;

public class LoadPresenter2<V extends BaseView & LoadCallback> extends DetachPresenter<V>{
    public LoadPresenter2(V view) {
        super(view);
    }

    public class LoadObserver<T> extends RequestObserver<T> {
        protected boolean refresh;

        public LoadObserver(boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        public void onNext(T data) {
            super.onNext(data);
            // Runs after super.onNext, so onSuccess and onFinish have already run; an attached
            // view then gets onLoadError with a null throwable and the same refresh flag.
            if(isViewAttached()){
                getView().onLoadError(refresh, null);
            }
        }

        @Override
        public void onError(V view, Throwable throwable) {
            view.onLoadError(refresh, throwable);
        }

        @Override
        public void onSuccess(V view, T data) {

        }
    }
}
