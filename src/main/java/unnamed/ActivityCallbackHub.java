/*
 * Fans Activity lifecycle events out to registered listeners and offers back presses to a stack of
 * interceptors. Listeners and interceptors are kept in two separate lists, and each event goes
 * through its own path. The package-private dispatch methods copy the listener list under its own
 * lock and then call each listener outside that lock. handleBackPressed asks the interceptors from
 * newest to oldest and stops at the first one that returns true.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class ActivityCallbackHub {

    /**
     * Returning true consumes the back press, so handleBackPressed stops and does not ask any
     * interceptor added before this one.
     */
    public interface BackInterceptor {
        boolean interceptBack();
    }

    /**
     * Each method is invoked by the dispatch method of the same event name, with the arguments
     * that dispatch method received.
     */
    public interface LifecycleListener {
        void onActivityStarted(Activity activity);

        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

        void onActivityCreated(Activity activity, Bundle savedInstanceState);

        void onActivityResumed(Activity activity);

        void onActivitySaveInstanceState(Activity activity, Bundle outState);

        void onActivityPaused(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivityDestroyed(Activity activity);
    }

    /**
     * {@link LifecycleListener} adapter class.
     */
    public static class LifecycleAdapter implements LifecycleListener {
        public LifecycleAdapter() {
        }

        /**
         * Every override here has an empty body, so a subclass only needs to override the events
         * it cares about.
         */
        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * Guarded by synchronizing on the list itself, both when changing it and when taking a
     * snapshot. Duplicates are allowed, so a listener added twice is called twice per event.
     */
    private final ArrayList<LifecycleListener> lifecycleListeners = new ArrayList<>();
    /**
     * Kept in insertion order; the newest interceptor sits at the end, and that is the end
     * handleBackPressed reads from.
     */
    private final ArrayList<BackInterceptor> backInterceptors = new ArrayList<>();

    /**
     * After this call, dispatches reach nobody and handleBackPressed returns false until something
     * is registered again.
     */
    public void clearListeners() {
        lifecycleListeners.clear();
        backInterceptors.clear();
    }

    /**
     * The last one added is asked first.
     */
    public void addBackInterceptor(BackInterceptor listener) {
        backInterceptors.add(listener);
    }

    public void removeBackInterceptor(BackInterceptor listener) {
        // ArrayList.remove(Object) drops only the first equal entry, and it does nothing if the
        // interceptor is absent.
        backInterceptors.remove(listener);
    }

    public void addLifecycleListener(LifecycleListener listener) {
        // Takes the same monitor as snapshotListeners, so an add never overlaps a copy in
        // progress.
        synchronized (lifecycleListeners) {
            lifecycleListeners.add(listener);
        }
    }

    public void removeLifecycleListener(LifecycleListener listener) {
        synchronized (lifecycleListeners) {
            // Removes one occurrence. A listener removed during a dispatch still gets that event,
            // because the dispatch already holds its own copy.
            lifecycleListeners.remove(listener);
        }
    }

    void dispatchActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The copy lets a listener register or unregister from inside its callback without
        // changing the current round. It also keeps the lock from being held while listener code
        // runs.
        final Object[] items = snapshotListeners();
        // A null snapshot means no listeners are registered, so nothing is called.
        if (items != null)
            for (Object callback : items) {
                ((LifecycleListener) callback).onActivityCreated(activity, savedInstanceState);
            }
    }

    void dispatchActivityStarted(Activity activity) {
        final Object[] items = snapshotListeners();
        if (items != null)
            for (Object callback : items) {
                ((LifecycleListener) callback).onActivityStarted(activity);
            }
    }

    void dispatchActivityResumed(Activity activity) {
        final Object[] items = snapshotListeners();
        if (items != null)
            for (Object callback : items) {
                ((LifecycleListener) callback).onActivityResumed(activity);
            }
    }

    void dispatchActivityPaused(Activity activity) {
        final Object[] items = snapshotListeners();
        if (items != null)
            for (Object callback : items) {
                ((LifecycleListener) callback).onActivityPaused(activity);
            }
    }

    void dispatchActivityStopped(Activity activity) {
        final Object[] items = snapshotListeners();
        if (items != null)
            for (Object callback : items) {
                ((LifecycleListener) callback).onActivityStopped(activity);
            }
    }

    void dispatchActivitySaveInstanceState(Activity activity, Bundle outState) {
        final Object[] items = snapshotListeners();
        if (items != null)
            for (Object callback : items) {
                ((LifecycleListener) callback).onActivitySaveInstanceState(activity, outState);
            }
    }

    void dispatchActivityDestroyed(Activity activity) {
        final Object[] items = snapshotListeners();
        if (items != null)
            for (Object callback : items) {
                ((LifecycleListener) callback).onActivityDestroyed(activity);
            }
    }

    void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        final Object[] items = snapshotListeners();
        if (items != null)
            for (Object callback : items) {
                ((LifecycleListener) callback).onActivityResult(activity, requestCode, resultCode, data);
            }
    }

    public boolean handleBackPressed() {
        // Walks from the newest interceptor to the oldest. With A, B and C added in that order, C
        // is asked first; if C returns false and B returns true, the result is true and A is never
        // asked. An empty list returns false.
        for (int i = backInterceptors.size() - 1; i >= 0; i--) {
            if (backInterceptors.get(i).interceptBack()) {
                return true;
            }
        }
        return false;
    }

    private Object[] snapshotListeners() {
        synchronized (lifecycleListeners) {
            // Returns null rather than an empty array, which is why every dispatcher checks for
            // null. toArray yields an Object[], so the callers cast each element.
            return lifecycleListeners.size() > 0 ? lifecycleListeners.toArray() : null;
        }
    }

    /**
     * interceptBack always declines, so handleBackPressed moves on to the next older interceptor.
     */
    public static class NoOpBackInterceptor implements BackInterceptor {
        public NoOpBackInterceptor() {
        }

        @Override
        public boolean interceptBack() {
            return false;
        }
    }
}
