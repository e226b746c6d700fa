/*
 * Checks the server for a newer app version and reports to an UpdateView. Automatic checks start
 * after five seconds and query the server at most once per 12 hours, going by the check_update
 * timestamp in the settings prefs. Manual checks always query. Both flatMap steps call
 * shouldCheckUpdate, and the timestamp is written only in the second. Results are delivered on the
 * main thread, and a skipped check still reaches the view as an empty UpdateInfo.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import com.google.gson.JsonObject;

public class UpdatePresenterImpl extends DetachPresenter<UpdateContract.UpdateView> implements UpdateContract.UpdatePresenter {
    /**
     * True for a user-started check. Such a check has no delay and no throttling, and the flag is
     * also passed to the view and to isUpdateAvailable.
     */
    boolean manualCheck;
    private SharedPreferences prefs;

    public UpdatePresenterImpl(UpdateContract.UpdateView updateView, boolean manual) {
        super(updateView);

        manualCheck = manual;
        prefs = AppPrefs.getSettings();
    }

    private boolean shouldCheckUpdate() {
        if (manualCheck) {
            return true;
        }
        // Defaults to 0, so the first automatic check always queries. A check 10 hours after the
        // last one is skipped; one 13 hours after goes ahead.
        long lastCheckTime = prefs.getLong("check_update", 0);

        return System.currentTimeMillis() - lastCheckTime >= TimeUnit.HOURS.toMillis(12);
    }

    public void checkUpdate() {
        // Called on the caller's thread before any delay or request.
        getView().onCheckStart();

        Observable<Integer> startObservable = Observable.just(0);
        if (!manualCheck) {
            // Automatic checks wait 5000 ms before deciding whether to query.
            startObservable = startObservable.delay(5000, TimeUnit.MILLISECONDS);
        }

        startObservable.flatMap(new Function<Integer, ObservableSource<ResultList<UpdateInfo>>>() {
            @Override
            public ObservableSource<ResultList<UpdateInfo>> apply(Integer integer) {
                if (shouldCheckUpdate()) {
                    JsonObject jsonObject = new JsonObject();
                    JsonObject gt = new JsonObject();
                    // Asks for versions whose versionCode is greater than 467, the same number
                    // UpdateViewImpl uses as the current code.
                    gt.addProperty("$gt", 467);
                    jsonObject.add("versionCode", gt);
                    return ApiClients.getSdkService().queryVersions(jsonObject.toString());
                } else {
                    // A skipped check emits an empty result list, which the next step turns into
                    // an empty UpdateInfo.
                    ResultList<UpdateInfo> resultList = new ResultList<>();
                    return Observable.just(resultList);
                }
            }
        }).flatMap(new Function<ResultList<UpdateInfo>, ObservableSource<UpdateInfo>>() {
            // Nothing writes the timestamp between the two shouldCheckUpdate calls, so this call
            // answers as the first one did for the same check.
            @Override
            public ObservableSource<UpdateInfo> apply(ResultList<UpdateInfo> updateInfoResultList) {
                // The timestamp is written only for checks that queried the server. A failed request
                // leaves it unchanged.
                if (shouldCheckUpdate()) {
                    prefs.edit().putLong("check_update", System.currentTimeMillis()).apply();
                }
                UpdateInfo updateInfo = null;
                if (updateInfoResultList != null && !EmptyUtils.isEmpty(updateInfoResultList.getResults())) {
                    // Only the first result is considered; an empty or missing list leaves
                    // updateInfo null.
                    updateInfo = updateInfoResultList.getResults().get(0);
                }
                Logger.logInfo("check update bean : %s", updateInfo);
                // Results that isUpdateAvailable rejects are replaced by an empty UpdateInfo, so
                // the view still gets onCheckUpdateComplete.
                if (updateInfo != null && updateInfo.isUpdateAvailable(manualCheck)) {
                    updateInfo.setDesc(NumberUtils.formatText(updateInfo.getDesc()));
                    return Observable.just(updateInfo);
                } else {
                    return Observable.just(new UpdateInfo());
                }
            }
        }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new RequestObserver<UpdateInfo>() {
                    @Override
                    public void onSuccess(UpdateContract.UpdateView updateView, UpdateInfo updateInfo) {
                        if (updateInfo != null) {
                            updateView.onCheckUpdateComplete(updateInfo, manualCheck);
                        }
                        Logger.logInfo("check update do onSuccess ");
                    }

                    @Override
                    public void onError(UpdateContract.UpdateView updateView, Throwable t) {
                        // ErrorUtil maps the throwable to an int type, and the view turns that
                        // type back into a message.
                        updateView.onCheckError(ErrorUtil.getErrorType(t), manualCheck);
                        Logger.logInfo("check update do onError ");
                    }


                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }
}
