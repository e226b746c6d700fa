/*
 * Runs startup work five seconds after execute is called. After the delay it zips three jobs:
 * StartupSyncHelper.syncAll, a billing availability check, and an init step that clears caches,
 * refreshes status data and starts reminders. Once all three have emitted, or one has failed
 * (errors are turned into true), the observer logs completion and starts an update check.
 */
package unnamed;

import com.dalsaza.share.module.other.WAUtils;
import com.dalsaza.share.service.StatusPublishService;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class StartupTask {
    public void execute() {
        // The timer emits once after 5000 ms, and the precheck is built only then. So
        // checkBillingService runs when the timer fires, not when execute is called.
        Observable.timer(5000, TimeUnit.MILLISECONDS)
                .flatMap(new Function<Long, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Long aLong) {
                        return createPrecheckObservable();
                    }
                })
                .onErrorReturnItem(true)
                .subscribeOn(RxSchedulers.io())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        complete(aBoolean);
                    }

                    // The flag is not read: success and failure both lead to the update check.
                    public void complete(Boolean success) {
                        Logger.logInfo("StartupTask execute complete");
                        new UpdatePresenterImpl(new UpdateViewImpl(), false).checkUpdate();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private Observable<Boolean> createPrecheckObservable() {
        // The zipper ignores the values and emits true once each source has emitted. With
        // delayError false, the first failure ends the zip, and the downstream onErrorReturnItem
        // turns that failure into true.
        return Observable.zipArray(new Function<Object[], Boolean>() {
                    @Override
                    public Boolean apply(Object[] objects) {
                        return true;
                    }
                }, false, Observable.bufferSize(),
                StartupSyncHelper.syncAll()
                , checkBillingService(),
                createInitObservable()
        );
    }

    private Observable<Boolean> createInitObservable() {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return initAll();
            }

            public Boolean initAll() {
                ImageLoader.deleteDiskCacheDir();

                // The temporary publish file is deleted only when no publish is running, so a
                // publish in progress keeps its file.
                if (!StatusPublishService.isRunning()) {
                    FileUtils.getPublishTempFile().delete();
                }

                // 刷新微博缓存
                StatusCache2.getInstance().refresh();

                // 清理微博最后状态
                StatusPositionStore.clear();

                checkAdvancedUser();

                RemindManager.getInstance().startReminders();

                return true;
            }
        });
    }

    private Observable<Boolean> checkBillingService() {
        // Once billing_service_check_1 is set, later calls emit true without probing, whatever
        // result was stored.
        if (AppPrefs.getBoolean("billing_service_check_1", false)) {
            return Observable.just(true);
        }
        if (AppPrefs.getBoolean("billing_service_enable", false)) {
            return Observable.just(true);
        }

        // Records in billing_service_enable whether the fixed package is installed, then marks the
        // probe as done so it is not repeated.
        boolean result = IntentUtils.isPackageInstalled(AppHolder.getApplication(), "com.android.vending");
        AppPrefs.putBoolean("billing_service_enable", result);
        AppPrefs.putBoolean("billing_service_check_1", true);

        return Observable.just(result);
    }

    private void checkAdvancedUser() {
        if (!WAUtils.isAd()) {
            return;
        }

        final long curTime = System.currentTimeMillis();
        final long lastCheckTime = AppPrefs.getLong("advanced_user_check", 0L);
        final long diff = curTime - lastCheckTime;
        // Runs the check at most once per three days: 1000*60*60*24*3 = 259,200,000 ms, which
        // still fits in an int. A first run reads 0 as the last time and so checks at once. The
        // time is saved before the check runs.
        if (diff > 1000 * 60 * 60 * 24 * 3) {
            AppPrefs.putLong("advanced_user_check", curTime);
            new AdvancedUserBuyChecker().checkStatus();
        }
    }
}
