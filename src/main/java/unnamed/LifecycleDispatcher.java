/*
 * Fans fragment lifecycle events out to registered callbacks. BaseFragment calls the
 * package-private dispatch methods from its own lifecycle methods, and other code subscribes
 * through addCallback. The list is guarded by its own lock, but each dispatch iterates over a copy
 * taken under that lock. Callbacks can therefore add or clear entries during a dispatch without a
 * ConcurrentModificationException; such changes take effect from the next dispatch.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import android.support.v4.app.Fragment;

public class LifecycleDispatcher {

    /**
     * No-op implementation, so a subscriber can override only the events it needs.
     */
    public static class EmptyLifecycleCallback implements LifecycleCallback {
        @Override
        public void onStart(Fragment fragment) {
        }

        @Override
        public void onActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void onCreate(Fragment fragment, Bundle savedInstanceState) {
        }

        @Override
        public void onPause(Fragment fragment) {
        }

        @Override
        public void onResume(Fragment fragment) {
        }

        @Override
        public void onSaveInstanceState(Fragment fragment, Bundle outState) {
        }

        @Override
        public void onStop(Fragment fragment) {
        }

        @Override
        public void onDestroy(Fragment fragment) {
        }
    }

    public interface LifecycleCallback {
        void onStart(Fragment fragment);

        void onActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data);

        void onCreate(Fragment fragment, Bundle savedInstanceState);

        void onResume(Fragment fragment);

        void onSaveInstanceState(Fragment fragment, Bundle outState);

        void onPause(Fragment fragment);

        void onStop(Fragment fragment);

        void onDestroy(Fragment fragment);
    }

    /**
     * Shared by add, clear and snapshot; because it is final, every synchronized block locks the
     * same object.
     */
    private final ArrayList<LifecycleCallback> callbacks = new ArrayList<>();

    /**
     * BaseFragment calls this in onDestroy after dispatchDestroy, so callbacks receive the destroy
     * event before they are dropped.
     */
    public void clearCallbacks() {
        synchronized (callbacks) {
            callbacks.clear();
        }
    }

    public void addCallback(LifecycleCallback callback) {
        synchronized (callbacks) {
            // Duplicates are kept, so a callback added twice is called twice for each event.
            callbacks.add(callback);
        }
    }

    void dispatchCreate(Fragment fragment, Bundle savedInstanceState) {
        // Every dispatch follows the same pattern: take the snapshot, return if it is null, then
        // call each callback in insertion order outside the lock.
        Object[] callbacks = getCallbacksSnapshot();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((LifecycleCallback) callback).onCreate(fragment, savedInstanceState);
            }
        }
    }

    void dispatchStart(Fragment fragment) {
        Object[] callbacks = getCallbacksSnapshot();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((LifecycleCallback) callback).onStart(fragment);
            }
        }
    }

    void dispatchPause(Fragment fragment) {
        Object[] callbacks = getCallbacksSnapshot();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((LifecycleCallback) callback).onPause(fragment);
            }
        }
    }

    void dispatchStop(Fragment fragment) {
        Object[] callbacks = getCallbacksSnapshot();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((LifecycleCallback) callback).onStop(fragment);
            }
        }
    }

    void dispatchResume(Fragment fragment) {
        Object[] callbacks = getCallbacksSnapshot();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((LifecycleCallback) callback).onResume(fragment);
            }
        }
    }

    void dispatchSaveInstanceState(Fragment fragment, Bundle outState) {
        Object[] callbacks = getCallbacksSnapshot();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((LifecycleCallback) callback).onSaveInstanceState(fragment, outState);
            }
        }
    }

    void dispatchDestroy(Fragment fragment) {
        Object[] callbacks = getCallbacksSnapshot();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((LifecycleCallback) callback).onDestroy(fragment);
            }
        }
    }

    void dispatchActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        Object[] callbacks = getCallbacksSnapshot();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((LifecycleCallback) callback).onActivityResult(fragment, requestCode, resultCode, data);
            }
        }
    }

    private Object[] getCallbacksSnapshot() {
        synchronized (callbacks) {
            // Returns null rather than an empty array when nothing is registered, so callers must
            // check for null. toArray yields Object[], hence the casts in the dispatch loops.
            return callbacks.size() > 0 ? callbacks.toArray() : null;
        }
    }
}
