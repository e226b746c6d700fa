package unnamed;

public class DetachPresenter<V extends BaseView> extends BasePresenter<V> {

    private cqj compositeDisposable;

    public DetachPresenter(V view) {
        super(view);
    }

    /**
     * Clears the view first, then disposes everything still tracked.
     */
    @Override
    public void detach() {
        super.detach();
        disposeAll();
    }

    protected void disposeAll(){
        if(compositeDisposable != null){
            compositeDisposable.c();
        }
    }

    /**
     * The set is created on first use, so presenters without requests allocate none.
     */
    protected void addDisposable(cqk disposable){
        if(compositeDisposable == null){
            compositeDisposable = new cqj();
        }
        compositeDisposable.a(disposable);
    }

    private void removeDisposable(cqk disposable){
        if(compositeDisposable == null || disposable == null){
            return;
        }

        compositeDisposable.b(disposable);
    }

    public abstract class RequestObserver<T> extends BaseObserver<T> {
        cqk disposable;

        /**
         * Stores the disposable and tracks it so detach can dispose it.
         */
        @Override
        public void a(cqk d) {
            disposable = d;
            addDisposable(disposable);
        }

        /**
         * Success reaches only an attached view; onFinish always runs afterwards.
         */
        @Override
        public void b_(T data) {
            if(isViewAttached()){
                onSuccess(getView(), data);
            }
            onFinish();
        }

        /**
         * The error is logged even when no view is attached.
         */
        @Override
        public void a(Throwable e) {
            Logger.logException(e);
            if(isViewAttached()){
                onError(getView(), ErrorWrapper.wrap(e));
            }
            onFinish();
        }

        @Override
        public void onFinish() {
            removeDisposable(disposable);
        }

        public abstract void onSuccess(V view, T data);

        public abstract void onError(V view, Throwable throwable);
    }

    /**
     * Private constructor: only classes nested in DetachPresenter can extend this directly.
     */
    abstract class BaseObserver<T> implements cqd<T> {
        private BaseObserver() {
        }

        @Override
        public void a(cqk d) {
        }

        @Override
        public void b_(T data) {
        }

        @Override
        public void a(Throwable e) {
        }

        public void onFinish() {
        }
    }
}
