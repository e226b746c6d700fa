/*
 * Serves as the common fragment base: it mirrors each lifecycle step into its own
 * LifecycleDispatcher, loads data lazily once the fragment is both marked visible and visible to
 * the user, and releases its handler, destroy listeners and Rx subscriptions in onDestroy. The
 * layout comes from getLayoutRes, and the toolbar is borrowed from the hosting BaseActivity.
 * Subclasses that return true from shouldRegisterLifecycle join the activity's hub as back
 * interceptors in onCreate and leave it in onDestroy.
 */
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

public class BaseFragment extends Fragment implements ActivityCallbackHub.BackInterceptor, BaseView {
    private LifecycleDispatcher lifecycleDispatcher = new LifecycleDispatcher();
    /**
     * Set by markVisibleAndLoad; together with getUserVisibleHint it gates tryLoadData.
     */
    private boolean visibleFlag = false;
    /**
     * Makes loadInitialData run at most once per markVisible; markVisible resets it.
     */
    private boolean dataLoaded = false;
    private Handler mainHandler;
    private CommonToolBar toolBar;
    private View contentView;
    private Set<Detachable> destroyListeners;
    private CompositeDisposable subscriptions;

    public boolean hasTitleString() {
        return getTitleString() != null;
    }

    public LifecycleDispatcher getLifecycleDispatcher() {
        return lifecycleDispatcher;
    }

    public CommonToolBar getToolBar() {
        if (toolBar == null) {
            // Fetched from the host activity on first call and cached once it is non-null; while
            // the activity has no toolbar, each call asks again.
            toolBar = ((BaseActivity) getActivity()).getToolBar();
        }
        return toolBar;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (getMenuRes() == 0) {
            super.onCreateOptionsMenu(menu, inflater);
        } else {
            inflater.inflate(getMenuRes(), menu);
            if (getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).isActivityEventEnabled()) {
                ThemeUtils.tintMenuIcons(menu);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // A layout of 0 means no view, so contentView stays null.
        if (getLayoutRes() == 0) {
            return null;
        }

        this.contentView = inflater.inflate(getLayoutRes(), container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        lifecycleDispatcher.dispatchSaveInstanceState(this, outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        lifecycleDispatcher.dispatchCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        // Arguments reach onInitData only when the fragment has some.
        if (getArguments() != null) {
            onInitData(getArguments());
        }

        if (shouldRegisterLifecycle()) {
            ((BaseActivity) getActivity()).getLifecycleDispatcher().addBackInterceptor(this);
        }
    }

    @Override
    public void onStart() {
        lifecycleDispatcher.dispatchStart(this);
        super.onStart();
    }

    @Override
    public void onResume() {
        lifecycleDispatcher.dispatchResume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        lifecycleDispatcher.dispatchPause(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleDispatcher.dispatchStop(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        lifecycleDispatcher.dispatchDestroy(this);
        super.onDestroy();

        // Pending posts are removed first; then destroy listeners, subscriptions and dispatcher
        // callbacks are released in that order.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }

        releaseViewBindings();
        notifyDestroyListeners();
        disposeSubscriptions();
        lifecycleDispatcher.clearCallbacks();
        if (shouldRegisterLifecycle()) {
            ((BaseActivity) getActivity()).getLifecycleDispatcher().removeBackInterceptor(this);
        }

        // The application is notified last, after this fragment's own cleanup.
        BaseApplication.getInstance().onFragmentDestroyed(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lifecycleDispatcher.dispatchActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each visibility change retries the lazy load. Example: a true hint before
        // markVisibleAndLoad does nothing; once visibleFlag is set, the next true hint loads once
        // and sets dataLoaded.
        tryLoadData();
        onVisibilityChanged(isVisibleToUser);
    }

    public void onVisibilityChanged(boolean visible) {

    }

    private void tryLoadData() {
        // All three conditions must hold. dataLoaded is set before the load starts, so a reentrant
        // call cannot load twice.
        if (!dataLoaded && visibleFlag && getUserVisibleHint()) {
            dataLoaded = true;
            loadInitialData();
        }
    }

    protected boolean isDataLoaded() {
        return dataLoaded;
    }

    protected void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }

    private void markVisible() {
        visibleFlag = true;
        // Resetting dataLoaded lets each markVisibleAndLoad start a fresh load.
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

    public FragmentActivity getFragmentHost() {
        return super.getActivity();
    }

    public BaseActivity getBaseActivity() {
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    public View getContentView() {
        return contentView;
    }

    public <V extends View> V findViewInContent(int id) {
        // The cast is unchecked, so a mismatched view type fails with ClassCastException at the
        // caller's assignment; contentView is null when getLayoutRes returns 0.
        return (V) contentView.findViewById(id);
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
            // CompositeDisposable.clear disposes the current subscriptions but leaves the
            // container usable, so addSubscription still works afterwards.
            subscriptions.clear();
        }
    }

    protected void addSubscription(Disposable loadTask) {
        if (subscriptions == null) {
            subscriptions = new CompositeDisposable();
        }
        subscriptions.add(loadTask);
    }

    // </editor-fold>

    public final void setResultCode(int resultCode) {
        getActivity().setResult(resultCode);
    }

    public final void setResultWithIntent(int resultCode, Intent intent) {
        getActivity().setResult(resultCode, intent);
    }

    public void finishHost() {
        getActivity().finish();
    }

    // <editor-fold defaultstate="collapsed" desc="backpress">
    @Override
    public boolean interceptBack() {
        // Returns false by default, leaving back handling to the activity.
        return false;
    }

    // </editor-fold>

    public void onLoadState(Bundle fragmentState) {

    }

    // <editor-fold defaultstate="collapsed" desc="handler">
    public Handler getMainHandler() {
        if (mainHandler == null) {
            // Created on first use; onDestroy removes its callbacks and sets it to null.
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
    // </editor-fold>
}
