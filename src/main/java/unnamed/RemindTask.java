package unnamed;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Polls the unread counts while the app runs without the persistent service.
 */
public class RemindTask {

    static final long INTERVAL_SECONDS = 60;

    private static final RemindTask instance = new RemindTask();

    private Disposable disposable;

    public static RemindTask getInstance() {
        return instance;
    }

    public synchronized void start() {
        if (isRunning()) {
            return;
        }
        disposable = Observable.interval(0, INTERVAL_SECONDS, TimeUnit.SECONDS, RxSchedulers.computation())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) {
                        if (AppSettings.isNotifyOpen()) {
                            RemindManager.getInstance().refresh();
                        }
                    }
                });
    }

    public synchronized void stop() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    public synchronized boolean isRunning() {
        return disposable != null && !disposable.isDisposed();
    }
}
