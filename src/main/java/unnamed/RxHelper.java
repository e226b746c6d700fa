package unnamed;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

/**
 * Small stream helpers for the repositories.
 */
public class RxHelper {

    /**
     * The cached list when it has items, otherwise the remote one; an empty list when neither has
     * any. The remote source is subscribed only when the cache is empty.
     */
    public static <T> Observable<List<T>> combine(Observable<List<T>> cache, Observable<List<T>> remote) {
        return Observable.concat(cache, remote).filter(new Predicate<List<T>>() {
            @Override
            public boolean test(List<T> items) {
                return !EmptyUtils.isEmpty(items);
            }
        }).first(new ArrayList<T>()).toObservable();
    }

    /**
     * Runs the stream for its side effect; results are dropped and errors only logged.
     */
    public static <T> void execute(Observable<T> observable) {
        observable.subscribe(new Consumer<T>() {
            @Override
            public void accept(T value) {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Logger.logException(throwable);
            }
        });
    }
}
