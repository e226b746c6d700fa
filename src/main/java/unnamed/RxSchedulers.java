package unnamed;

import java.util.concurrent.Executors;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {
    private static final Scheduler DATABASE = Schedulers.from(Executors.newSingleThreadExecutor());

    public static Scheduler io() {
        return Schedulers.io();
    }

    public static Scheduler computation() {
        return Schedulers.computation();
    }

    public static Scheduler database() {
        return DATABASE;
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
