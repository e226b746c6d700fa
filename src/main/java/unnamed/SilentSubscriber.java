package unnamed;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Subscribes only to set a chain going: results are dropped and errors are logged.
 */
public class SilentSubscriber<T> implements Observer<T> {

    public static <T> SilentSubscriber<T> create() {
        return new SilentSubscriber<>();
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Logger.logException(e);
    }

    @Override
    public void onComplete() {
    }
}
