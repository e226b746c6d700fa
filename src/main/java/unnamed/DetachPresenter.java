/*
 * Presenter that, on detach, also clears every RxJava subscription it tracks. RequestObserver adds
 * its Disposable to a lazily created CompositeDisposable on subscribe, forwards onNext and onError
 * to the view only while one is attached, and then calls onFinish, which removes the Disposable
 * again. Subclasses implement onSuccess and onError(view, throwable) and get a non-null view in
 * both.
 */
package unnamed;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class DetachPresenter<V extends BaseView> extends BasePresenter<V> {

    private CompositeDisposable compositeDisposable;

    public DetachPresenter(V view) {
        super(view);
    }

    @Override
    public void detach() {
        // The view is cleared before disposing, so any callback still running sees isViewAttached
        // as false.
        super.detach();
        disposeAll();
    }

    protected void disposeAll(){
        if(compositeDisposable != null){
            // clear disposes every tracked subscription but leaves the container usable, so
            // observers subscribed after detach are still added.
            compositeDisposable.clear();
        }
    }

    protected void addDisposable(Disposable disposable){
        if(compositeDisposable == null){
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    private void removeDisposable(Disposable disposable){
        if(compositeDisposable == null || disposable == null){
            return;
        }

        // CompositeDisposable.remove also disposes the removed Disposable, which ends that
        // subscription.
        compositeDisposable.remove(disposable);
    }

    public abstract class RequestObserver<T> extends BaseObserver<T> {
        Disposable disposable;

        @Override
        public void onSubscribe(Disposable d) {
            disposable = d;
            addDisposable(disposable);
        }

        @Override
        public void onNext(T data) {
            if(isViewAttached()){
                onSuccess(getView(), data);
            }
            // Runs after the first item whether or not a view is attached, so the subscription is
            // removed and disposed even when nobody receives the result.
            onFinish();
        }

        @Override
        public void onError(Throwable e) {
            // The error is logged even when the view is already gone.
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

    abstract class BaseObserver<T> implements Observer<T> {
        /**
         * The private constructor limits subclasses to classes declared inside DetachPresenter,
         * such as RequestObserver.
         */
        private BaseObserver() {
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(T data) {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {
        }

        public void onFinish() {
        }
    }
}
