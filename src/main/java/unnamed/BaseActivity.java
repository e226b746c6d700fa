/*
 * Serves as the common activity base: it forwards most lifecycle steps to an ActivityCallbackHub,
 * keeps a weak static reference to the last created or resumed instance, and wraps content in a
 * toolbar container layout. Subclasses change behaviour by overriding hook and flag methods such
 * as getLayoutRes, getMenuRes, useWrapperLayout and isConnectivityListened. Every launch passes
 * through startActivityForResult, which admits one launch at a time until launchAllowed is
 * reopened. Saved state is handed to SavedStateFragment, and the outgoing Bundle is cleared.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalsaza.share.module.media.MediaPlayerService;
import com.dalsaza.share.module.status.StatusActivity;
import com.dalsaza.share.ui.widget.common.CommonToolBar;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import android.support.v7.app.AppCompatActivity;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity implements BaseView {
    /**
     * Weak, so the static field does not keep a destroyed activity alive; it is reassigned in both
     * onCreate and onResume, so it points at whichever of those ran last.
     */
    private static WeakReference<BaseActivity> sCurrentActivity;

    private SwipeBackHelper swipeBackHelper;
    private ActivityCallbackHub lifecycleDispatcher = new ActivityCallbackHub();
    /**
     * Gate for startActivityForResult. A launch sets it false. enableLaunch sets it true again
     * from onResume, onActivityResult, a failed start or the back-to-main path in onDestroy.
     */
    protected boolean launchAllowed = true;
    /**
     * When false, the next launch plays no animation; applyLaunchTransition turns it back on after
     * that single use.
     */
    protected boolean transitionEnabled = true;
    /**
     * Set from the boolean intent extra "backToMain"; when true, onDestroy starts StatusActivity
     * if no instance of it is alive.
     */
    protected boolean backToMainRequested = false;
    private Handler mainHandler;
    private NetworkUtils.ConnectivityChangeReceiver connectivityListener;
    private CommonToolBar toolBar;
    private View contentView;
    /**
     * Created on first add. Because it is a HashSet, adding the same listener twice keeps one
     * entry, and the order of detach calls is not fixed.
     */
    private Set<Detachable> destroyListeners;

    protected SwipeBackHelper getSwipeBackHelper() {
        return swipeBackHelper;
    }

    public ActivityCallbackHub getLifecycleDispatcher() {
        return lifecycleDispatcher;
    }

    /**
     * Returns null when nothing was recorded, when the referent was garbage collected, or when the
     * recorded activity counts as destroyed.
     */
    public static BaseActivity getCurrentActivity() {
        if (sCurrentActivity == null || sCurrentActivity.get() == null || sCurrentActivity.get().isActivityDestroyed()) {
            return null;
        }
        return sCurrentActivity.get();
    }

    /**
     * isDestroyed needs API 17, so older versions fall back to isFinishing; there an activity that
     * is finishing but not yet destroyed already reports true.
     */
    public boolean isActivityDestroyed() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isFinishing();
        }
        return isDestroyed();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the language chosen in settings before any resource is read; see
        // LocaleContextWrapper.
        super.attachBaseContext(LocaleContextWrapper.wrapWithLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recorded first so code running during creation can already reach this activity through
        // getCurrentActivity.
        sCurrentActivity = new WeakReference<>(this);

        // Dispatch, orientation and theme setup all run before super.onCreate, so the theme is in
        // place when the platform creates the activity.
        lifecycleDispatcher.dispatchActivityCreated(this, savedInstanceState);
        applyOrientation();
        initActivityEvents(savedInstanceState);
        super.onCreate(savedInstanceState);

        if (getIntent() != null && getIntent().getBooleanExtra("backToMain", false)) {
            backToMainRequested = true;
        }

        // Subclasses receive the launch intent here, before applyLayoutRes sets the layout.
        onHandleIntent(getIntent());
        initSwipeBack();
        // swipeBackHelper stays null when the subclass disallows swipe-back or the setting is off,
        // so every use of it is null-checked.
        if (swipeBackHelper != null) {
            swipeBackHelper.attachSwipeLayout();
        }

        applyLayoutRes();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (swipeBackHelper != null) {
            swipeBackHelper.onPostCreate();
        }
    }

    @Override
    protected void onStart() {
        lifecycleDispatcher.dispatchActivityStarted(this);
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Reassigned on resume so that returning to this activity makes it current again after
        // another activity replaced the reference.
        sCurrentActivity = new WeakReference<>(this);

        lifecycleDispatcher.dispatchActivityResumed(this);
        super.onResume();
        // Reopens the launch gate when the user comes back, so a launch that produced no result
        // does not block later launches.
        enableLaunch();
        onResumeHook();
        // The connectivity receiver is registered only while resumed and onPause unregisters it;
        // both calls do nothing unless isConnectivityListened returns true.
        registerConnectivity(true);

        if (swipeBackHelper != null) {
            // The swipe edge setting is read again on every resume.
            swipeBackHelper.applySwipeSettings();
        }
    }

    @Override
    protected void onPause() {
        lifecycleDispatcher.dispatchActivityPaused(this);
        super.onPause();
        registerConnectivity(false);
    }

    @Override
    public void onStop() {
        lifecycleDispatcher.dispatchActivityStopped(this);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        lifecycleDispatcher.dispatchActivitySaveInstanceState(this, outState);
        super.onSaveInstanceState(outState);
        // The whole state is copied into SavedStateFragment and then cleared from outState, so the
        // Bundle the system keeps is empty; onRestoreInstanceState gets the copy back through
        // consumeBundle.
        SavedStateFragment savedStateFragment = SavedStateFragment.getOrCreate(getSupportFragmentManager());
        savedStateFragment.putBundle((Bundle) outState.clone());
        outState.clear();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SavedStateFragment savedStateFragment = SavedStateFragment.getOrCreate(getSupportFragmentManager());
        // Replaces the incoming Bundle with the one stored in onSaveInstanceState before the
        // platform restores views from it.
        savedInstanceState = savedStateFragment.consumeBundle(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        lifecycleDispatcher.dispatchActivityDestroyed(this);
        super.onDestroy();

        // Removes pending posts so queued Runnables do not run against a destroyed activity.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        // Cleanup runs in this order: the subclass hook, then the destroy listeners, then the
        // hub's listeners.
        onDestroyCleanup();
        notifyDestroyListeners();
        lifecycleDispatcher.clearListeners();

        // startActivity goes through the overridden startActivityForResult, so the gate is
        // reopened and the animation is turned off before StatusActivity is started.
        if (backToMainRequested) {
            if (!StatusActivity.isAlive()) {
                disableTransition();
                enableLaunch();
                startActivity(new Intent(this, StatusActivity.class));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A returning result reopens the launch gate before the hub's listeners run.
        enableLaunch();

        lifecycleDispatcher.dispatchActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // While a launch is pending, the call is dropped silently, so repeated taps start a single
        // activity. startActivity and openActivity also arrive here.
        if (launchAllowed) {
            launchAllowed = false;

            try {
                super.startActivityForResult(intent, requestCode, options);
            } catch (ActivityNotFoundException e) {
                enableLaunch();
                throw e;
            }

            // Runs only after a launch that did not throw.
            applyLaunchTransition();
        }
    }

    @Deprecated
    @Override
    public final void onBackPressed() {
        // Back interceptors registered on the hub, such as BaseFragment instances, are asked
        // first; default handling runs only when handleBackPressed returns false.
        if (!lifecycleDispatcher.handleBackPressed()) {
            backPressSafely();
        }
    }

    /**
     * Skips the hub and goes straight to the default back handling.
     */
    public void backPressSafely() {

        try {
            // super.onBackPressed may throw IllegalStateException; it is ignored
            super.onBackPressed();
        } catch (IllegalStateException e) {

        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish picks an exit transition: the subclass's animation hook, or no animation at
        // all.
        exitActivity();
    }

    public void finishWithoutAnimation() {
        super.finish();
        // Passing zero for both resources turns off the exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Both overloads go through setContentViewInternal, so every layout gets the toolbar
        // wrapper unless useWrapperLayout returns false.
        setContentViewInternal(View.inflate(this, layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setContentViewInternal(view);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A menu resource of 0 means the activity has no menu of its own; icons are tinted only
        // when theme events are enabled.
        if (getMenuRes() == 0) {
            return super.onCreateOptionsMenu(menu);
        } else {
            getMenuInflater().inflate(getMenuRes(), menu);

            if (isActivityEventEnabled()) {
                ThemeUtils.tintMenuIcons(menu);
            }

            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Either volume key unmutes the player when the media service is running and the player is
        // muted. The key event is still passed on, so the system also changes the volume.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (MediaPlayerService.isRunning() && PlayerManager.getInstance().isMuted()) {
                PlayerManager.getInstance().setMuted(false);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void applyLayoutRes() {
        if (getLayoutRes() != 0) {
            setContentView(getLayoutRes());
        }
    }

    /**
     * A disabled transition affects one launch only: it is re-enabled here while the animation is
     * suppressed.
     */
    protected final void applyLaunchTransition() {
        if (!isTransitionEnabled()) {
            enableTransition();
            overridePendingTransition(0, 0);
        } else {
            onAfterLaunch();
        }
    }

    protected final void exitActivity() {
        if (shouldAnimateFinish()) {
            onExitAnimated();
        } else {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void addDestroyListener(Detachable listener) {
        if (destroyListeners == null) {
            destroyListeners = new HashSet<>();
        }
        destroyListeners.add(listener);
    }

    protected void notifyDestroyListeners() {
        if (destroyListeners != null) {
            // Each listener is detached once and the set is then emptied, so a second call does
            // nothing.
            for (Detachable detachable : destroyListeners) {
                detachable.detach();
            }
            destroyListeners.clear();
        }
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void openActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    protected void onDestroyCleanup() {
        getLogTag();
    }

    protected void applyOrientation() {
        // isOrientationLocked defaults to true, so every subclass follows the orientation setting
        // unless it overrides.
        if (isOrientationLocked()) {
            setRequestedOrientation(AppSettings.getOrientation());
        }
    }

    protected void initActivityEvents(Bundle savedInstanceState) {
        // With theme events on, the theme, the status bar, the navigation bar and the task color
        // are applied in that order.
        if (isActivityEventEnabled()) {
            ThemeManager.getInstance().applyTheme(this);
            registerActivityEvents();
            registerActivityTracker();
            applyTaskDescription();
        }
    }

    protected void registerActivityEvents() {
        ThemeManager.getInstance().applyStatusBarColor(this);
        ThemeManager.getInstance().setLightStatusBar(this);
    }

    protected void registerActivityTracker() {
        ThemeManager.getInstance().applyNavigationBarStyle(this);
    }

    protected void applyTaskDescription() {
        // TaskDescription needs API 21; only the color shown in recents is set, with no label and
        // no icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTaskDescription(new ActivityManager.TaskDescription(null, null, ThemeManager.getInstance().getPrimaryColor()));
        }
    }


    protected void setContentViewInternal(View contentView) {
        // With the wrapper, the given view is added full size inside the container layout and the
        // toolbar is set up afterwards. If the container view is not found, the method returns
        // before contentView is recorded.
        if (!useWrapperLayout()) {
            super.setContentView(contentView);
        } else {
            super.setContentView(R.layout.base_toolbar_container);
            LinearLayout layoutRes = (LinearLayout) findViewById(2131296709);
            if (layoutRes == null) return;
            layoutRes.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            initToolbar();
        }

        // contentView becomes the decor view's first child, not the view passed in, so it includes
        // the wrapper when one is used.
        View view = getWindow().getDecorView();
        if (view instanceof ViewGroup) {
            this.contentView = ((ViewGroup) view).getChildAt(0);
        }

        // The background is applied only when both theme events and view tracking are enabled.
        if (isActivityEventEnabled() && isViewTrackingEnabled()) {
            ThemeManager.getInstance().applyBackground(this.contentView);
        }
    }

    public void initToolbar() {
        toolBar = (CommonToolBar) findViewById(R.id.toolbar);

        if (toolBar != null) {
            // The title comes from getTitleText, which defaults to the activity title.
            toolBar.setTitle(getTitleText());
            setSupportActionBar(toolBar);
            toolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNavigationClick(v);
                }
            });

            // A double tap on the toolbar is reported through onToolbarReady.
            toolBar.addDoubleTapListener(new OnViewClickListener() {
                @Override
                public void onClick(View v) {
                    onToolbarReady(toolBar);
                }
            });
        }
    }

    public CommonToolBar getToolBar() {
        return toolBar;
    }

    public View getContentView() {
        return contentView;
    }

    public void setToolbarTitle(String title) {
        if (toolBar != null) {
            toolBar.setTitle(title);
        }
    }

    public void setToolbarTitleRes(int titleRes) {
        setToolbarTitle(getString(titleRes));
    }

    public void onNavigationClick(View v) {
        onBackPressed();
    }

    protected CharSequence getTitleText() {
        return getTitle();
    }

    protected void initSwipeBack() {
        // Created at most once, and only when both the subclass and the user setting allow it.
        if (swipeBackHelper == null && isSwipeBackAllowed() && AppSettings.isSwipeBackEnabled()) {
            swipeBackHelper = new SwipeBackHelper(this);
        }
    }

    public void onSwipeBackCompleted() {

    }

    public void enableLaunch() {
        launchAllowed = true;
    }

    public Handler getMainHandler() {
        // Created on first use on the main looper. onDestroy clears its queue and drops it, so a
        // later call creates a fresh one.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    protected void registerConnectivity(boolean register) {
        if (!isConnectivityListened()) {
            return;
        }

        if (register) {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // The cached receiver is reused so that onPause unregisters the same instance onResume
            // registered; Context.unregisterReceiver throws IllegalArgumentException for a
            // receiver that is not registered, so the two calls must stay paired.
            registerReceiver(getConnectivityListener(), intentFilter);
        } else {
            unregisterReceiver(getConnectivityListener());
        }
    }

    protected BroadcastReceiver getConnectivityListener() {
        if (connectivityListener == null) {
            // Forwards each connectivity change to onNetworkChanged.
            connectivityListener = new NetworkUtils.ConnectivityChangeReceiver() {
                @Override
                public void onConnectivityChanged(boolean isConnected) {
                    onNetworkChanged(isConnected);
                }
            };
        }
        return connectivityListener;
    }

    protected boolean isConnectivityListened() {
        // Off by default, so registerConnectivity does nothing unless a subclass opts in.
        return false;
    }

    public boolean isTransitionEnabled() {
        return transitionEnabled;
    }

    public void disableTransition() {
        transitionEnabled = false;
    }

    public void enableTransition() {
        transitionEnabled = true;
    }

    protected void onAfterLaunch() {

    }

    protected void onExitAnimated() {

    }

    protected void onResumeHook() {
    }

    public void onToolbarReady(Toolbar toolbar) {

    }

    protected void onHandleIntent(Intent intent) {

    }

    public void onNetworkChanged(boolean isConnected) {

    }

    protected boolean isViewTrackingEnabled() {
        return true;
    }

    protected int getLayoutRes() {
        return 0;
    }

    protected int getMenuRes() {
        return 0;
    }

    public String getLogTag() {
        return "BaseActivity";
    }

    public boolean isActivityEventEnabled() {
        return true;
    }

    public boolean isOrientationLocked() {
        return true;
    }

    protected boolean useWrapperLayout() {
        return true;
    }


    protected boolean isSwipeBackAllowed() {
        return true;
    }


    protected boolean shouldAnimateFinish() {
        return true;
    }
}
