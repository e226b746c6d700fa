package unnamed;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer that hands each value to onResult and shows errors; subclasses override what they need.
 */
public abstract class ResultCallback<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T value) {
        onResult(value);
    }

    public void onResult(T value) {
    }

    @Override
    public void onError(Throwable e) {
        ErrorUtil.showError(e);
    }

    @Override
    public void onComplete() {
    }
}
