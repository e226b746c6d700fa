/*
 * Sets up crash reporting and forwards custom analytics events. init() registers Fabric with a
 * Crashlytics kit whose core is disabled when isLogEnabled() is false, then, if isCrashEnabled()
 * holds, starts Bugly's CrashReport with a strategy that attaches the current activity's class
 * name to each crash. The public logEvent overloads turn their arguments into a String map and
 * pass it to the private overload, which sends an Answers CustomEvent only while isTestMode()
 * returns true. All members are static, so there is no instance state.
 */
package unnamed;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.core.CrashlyticsCore;
import com.crashlytics.android.Crashlytics;
import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.services.concurrency.PriorityThreadPoolExecutor;

/**
 * A basic helper class for the analytics in this app only.
 */
public class AnalyticsHelper {

    /**
     * Shared immutable map for events without attributes; the private overload only iterates it
     * and never writes to it.
     */
    private static final Map<String, String> EMPTY_MAP = Collections.emptyMap();

    public static boolean isTestMode() {
        return false;
    }

    public static void logEvent(String eventName){
        logEvent(eventName, EMPTY_MAP);
    }

    /**
     * Values are read as alternating key/value pairs, e.g. ("screen", "home", "tab", "2") gives
     * {screen=home, tab=2}. An odd count such as three values drops the whole event silently, no
     * values gives an empty map, and a repeated key keeps its last value because HashMap.put
     * overwrites.
     */
    public static void logEvent(String eventName, String... values){

        if(values.length > 0
                && values.length % 2 != 0){
            return;
        }

        Map<String, String> map = new HashMap<>();
        for(int i = 0; i < values.length; i+=2){

            map.put(values[i], values[i+1]);
        }

        logEvent(eventName, map);
    }

    /**
     * Copies each entry into a custom attribute and hands the event to the Answers singleton;
     * while isTestMode() is false the map is not read at all.
     */
    private static void logEvent(String eventName, Map<String, String> values){
        if(isTestMode()){
            CustomEvent event = new CustomEvent(eventName);
            for(Map.Entry<String, String> entry : values.entrySet()){
                event.putCustomAttribute(entry.getKey(), entry.getValue());
            }
            Answers.getInstance().logCustom(event);
        }
    }

    /**
     * AppHolder must already hold the Application, because both Fabric and CrashReport are built
     * from it. Fabric is set up before the Bugly branch, so Crashlytics is registered whether or
     * not isCrashEnabled() holds.
     */
    public static void init() {
        Application application = AppHolder.getApplication();

        AccountManager.isOfficialAccount();
        CrashlyticsCore c = new CrashlyticsCore.Builder()
                .disabled(!isLogEnabled())
                .build();

        Crashlytics configuration = new Crashlytics.Builder()
                .core(c)
                .build();

        Fabric.with(
                new Fabric.Builder(application)
                        .kits(configuration)
                        .threadPoolExecutor(PriorityThreadPoolExecutor.create(2, 4))
                        .build()
        );

        if(isCrashEnabled()){
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);
            strategy.setAppReportDelay(30000);
            strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                @Override
                public Map<String, String> onCrashHandleStart(int crashType, String errorType,
                        String errorMessage, String errorStack) {
                    // This map is attached to the crash report. It stays empty when no
                    // BaseActivity is current, and any exception while reading the activity is
                    // swallowed so building the extras cannot disturb crash handling.
                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                    try {
                        BaseActivity activity = BaseActivity.getCurrentActivity();
                        if (null != activity) {
                            map.put("activityName", activity.getClass()
                                    .getName());
                        }
                    } catch (Exception e) {
                        // 上报过程捕获的异常
                    }
                    return map;
                }

                @Override
                public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType,
                        String errorMessage, String errorStack) {
                    // Returning null attaches no extra binary data to the report.
                    return null;
                }
            });
            CrashReport.initCrashReport(application,
                    TextCodec.decode("c34eah47h2"),
                    true, strategy);
        }
    }

    public static boolean isCrashEnabled() {
        return true;
    }

    public static boolean isLogEnabled() {
        return true;
    }
}
