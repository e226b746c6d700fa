package unnamed;

import com.dalsaza.share.module.other.WAUtils;
import com.dalsaza.share.service.StatusPublishService;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class StartupTask {
    /**
     * After a 5000 ms delay, runs the prechecks and then the update check.
     */
    public void execute() {
        cqb.a(5000, TimeUnit.MILLISECONDS)
                .a(new cqz<Long, cqf<Boolean>>() {
                    @Override
                    public cqf<Boolean> a(Long aLong) {
                        return createPrecheckObservable();
                    }
                })
                .b(true)
                .b(RxSchedulers.io())
                .a(new cqd<Boolean>() {
                    @Override
                    public void b_(Boolean aBoolean) {
                        complete(aBoolean);
                    }

                    public void complete(Boolean success) {
                        Logger.logInfo("StartupTask execute complete");
                        // Runs whatever value arrives, since the combining function in
                        // createPrecheckObservable always yields true.
                        new UpdatePresenterImpl(new UpdateViewImpl(), false).checkUpdate();
                    }

                    @Override
                    public void a(Throwable e) {
                    }

                    @Override
                    public void a(cqk disposable) {
                    }
                });
    }

    private cqb<Boolean> createPrecheckObservable() {
        // The combining function discards the results of sync, billing check and init, and always
        // returns true.
        return cqb.a(new cqz<Object[], Boolean>() {
                    @Override
                    public Boolean a(Object[] objects) {
                        return true;
                    }
                },
                StartupSyncHelper.syncAll()
                , checkBillingService(),
                createInitObservable()
        );
    }

    private cqb<Boolean> createInitObservable() {
        return cqb.b(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return initAll();
            }

            public Boolean initAll() {
                ImageLoader.deleteDiskCacheDir();

                // A publish that is still running keeps its temp file.
                if (!StatusPublishService.isRunning()) {
                    FileUtils.getPublishTempFile().delete();
                }

                // 刷新微博缓存
                StatusCache2.getInstance().refresh();

                // 清理微博最后状态
                StatusInfoHolder.clear();

                checkAdvancedUser();

                return true;
            }
        });
    }

    private cqb<Boolean> checkBillingService() {
        // Once the first check has run, true is emitted on every later start whatever result was
        // stored, so the Play Store lookup happens at most once.
        if (AppPrefs.getBoolean("billing_service_check_1", false)) {
            return cqb.a(true);
        }
        if (AppPrefs.getBoolean("billing_service_enable", false)) {
            return cqb.a(true);
        }

        boolean result = IntentUtils.isPackageInstalled(AppHolder.getApplication(), "com.android.vending");
        AppPrefs.putBoolean("billing_service_enable", result);
        AppPrefs.putBoolean("billing_service_check_1", true);

        return cqb.a(result);
    }

    private void checkAdvancedUser() {
        if (!WAUtils.isAd()) {
            return;
        }

        final long curTime = System.currentTimeMillis();
        // A missing timestamp reads as 0, so the first run always checks.
        final long lastCheckTime = AppPrefs.getLong("advanced_user_check", 0L);
        final long diff = curTime - lastCheckTime;
        // Three days in milliseconds is 259,200,000, computed in int arithmetic. That still fits
        // below Integer.MAX_VALUE, but a span of more than about 24 days would overflow.
        if (diff > 1000 * 60 * 60 * 24 * 3) {
            // The timestamp is saved before the check starts, so a failed check waits for the next
            // three-day window.
            AppPrefs.putLong("advanced_user_check", curTime);
            new AdvancedUserBuyChecker().checkStatus();
        }
    }
}
