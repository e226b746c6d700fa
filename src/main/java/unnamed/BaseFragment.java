package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaza.share.module.base.BaseApplication;
import com.dalsaza.share.ui.widget.common.CommonToolBar;

import java.util.HashSet;
import java.util.Set;

/**
 * Base for the app's fragments. It combines lazy first-load, cleanup of listeners and
 * subscriptions, and lifecycle callbacks.
 */
public class BaseFragment extends df implements ActivityCallbackHub.BackInterceptor, BaseView {
    private LifecycleDispatcher lifecycleDispatcher = new LifecycleDispatcher();
    private boolean visibleFlag = false;
    private boolean dataLoaded = false;
    private Handler mainHandler;
    private CommonToolBar toolBar;
    private View contentView;
    private Set<Detachable> destroyListeners;
    private SubscriptionGroup subscriptions;

    public boolean hasTitleString() {
        return getTitleString() != null;
    }

    public LifecycleDispatcher getLifecycleDispatcher() {
        return lifecycleDispatcher;
    }

    public CommonToolBar getToolBar() {
        if (toolBar == null) {
            // Casts n() to BaseActivity, which throws ClassCastException for any other host. The
            // result is cached on first call.
            toolBar = ((BaseActivity) n()).getToolBar();
        }
        return toolBar;
    }

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        if (getMenuRes() == 0) {
            super.a(menu, inflater);
        } else {
            inflater.inflate(getMenuRes(), menu);
            if (n() instanceof BaseActivity && ((BaseActivity) n()).isActivityEventEnabled()) {
                ThemeUtils.tintMenuIcons(menu);
            }
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.a(inflater, container, savedInstanceState);

        if (getLayoutRes() == 0) {
            // A zero layout leaves contentView null, and findViewInContent then throws.
            return null;
        }

        this.contentView = inflater.inflate(getLayoutRes(), container, false);
        return contentView;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
    }

    @Override
    public void e(Bundle outState) {
        lifecycleDispatcher.dispatchSaveInstanceState(this, outState);
        super.e(outState);
    }

    @Override
    public void b(Bundle savedInstanceState) {
        // Callbacks run before super.b. onInitData runs only when j() is non-null.
        lifecycleDispatcher.dispatchCreate(this, savedInstanceState);
        super.b(savedInstanceState);
        if (j() != null) {
            onInitData(j());
        }

        // Only fragments that opt in are registered. The cast requires a BaseActivity host.
        if (shouldRegisterLifecycle()) {
            ((BaseActivity) n()).getLifecycleDispatcher().addBackInterceptor(this);
        }
    }

    @Override
    public void f() {
        lifecycleDispatcher.dispatchStart(this);
        super.f();
    }

    @Override
    public void z() {
        lifecycleDispatcher.dispatchResume(this);
        super.z();
    }

    @Override
    public void A() {
        lifecycleDispatcher.dispatchPause(this);
        super.A();
    }

    @Override
    public void g() {
        lifecycleDispatcher.dispatchStop(this);
        super.g();
    }

    @Override
    public void B() {
        // Cleanup order: callbacks, then super.B, then the handler, the bindings, the destroy
        // listeners and the subscriptions. The application is notified last.
        lifecycleDispatcher.dispatchDestroy(this);
        super.B();

        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }

        releaseViewBindings();
        notifyDestroyListeners();
        disposeSubscriptions();
        lifecycleDispatcher.clearCallbacks();

        BaseApplication.getInstance().onFragmentDestroyed(this);
    }

    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        lifecycleDispatcher.dispatchActivityResult(this, requestCode, resultCode, data);
        super.a(requestCode, resultCode, data);
    }

    @Override
    public void g(boolean isVisibleToUser) {
        super.g(isVisibleToUser);
        tryLoadData();
    }

    private void tryLoadData() {
        // Loads only once visibleFlag is set and x() is true. dataLoaded is set first, so a
        // re-entrant call from loadInitialData does not load twice.
        if (!dataLoaded && visibleFlag && x()) {
            dataLoaded = true;
            loadInitialData();
        }
    }

    protected boolean isDataLoaded() {
        return dataLoaded;
    }

    private void markVisible() {
        // Resetting dataLoaded makes every markVisibleAndLoad call reload, provided x() is true.
        // visibleFlag is only ever set, never cleared here.
        visibleFlag = true;
        dataLoaded = false;
    }

    public void markVisibleAndLoad() {
        markVisible();
        tryLoadData();
    }

    protected void loadInitialData() {

    }

    protected void releaseViewBindings() {
        getExtraTitle();
    }

    protected boolean shouldRegisterLifecycle() {
        return false;
    }

    protected int getMenuRes() {
        return 0;
    }

    protected void onInitData(Bundle extras) {

    }

    public void onToolbarCreated(Toolbar toolbar) {

    }

    public dg getFragmentHost() {
        return super.n();
    }

    public View getContentView() {
        return contentView;
    }

    public View findViewInContent(int id) {
        // Requires a non-zero getLayoutRes() and an inflated view; otherwise contentView is null.
        return contentView.findViewById(id);
    }

    public int getLayoutRes() {
        return 0;
    }

    public String getTitleString() {
        return null;
    }

    protected String getExtraTitle() {
        return null;
    }

    // <editor-fold defaultstate="collapsed" desc="cleanup">
    @Override
    public void addDestroyListener(Detachable listener) {
        if (destroyListeners == null) {
            destroyListeners = new HashSet<>();
        }
        destroyListeners.add(listener);
    }

    protected void notifyDestroyListeners() {
        if (destroyListeners != null) {
            for (Detachable detachable : destroyListeners) {
                detachable.detach();
            }
            destroyListeners.clear();
        }
    }

    protected void disposeSubscriptions() {
        if (subscriptions != null) {
            subscriptions.cancelAll();
        }
    }

    protected void addSubscription(LoadTask loadTask) {
        if (subscriptions == null) {
            subscriptions = new SubscriptionGroup();
        }
        subscriptions.add(loadTask);
    }

    // </editor-fold>

    public final void setResultCode(int resultCode) {
        n().setResult(resultCode);
    }

    public final void setResultWithIntent(int resultCode, Intent intent) {
        n().setResult(resultCode, intent);
    }

    public void finishHost() {
        n().finish();
    }

    // <editor-fold defaultstate="collapsed" desc="backpress">
    @Override
    public boolean interceptBack() {
        return false;
    }

    // </editor-fold>

    public void onLoadState(Bundle fragmentState) {

    }

    // <editor-fold defaultstate="collapsed" desc="handler">
    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
    // </editor-fold>
}
