package unnamed;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Fan-out of fragment lifecycle events to the registered callbacks, in the order they were added.
 * Duplicates are allowed and are called once per add.
 */
public class LifecycleDispatcher {

    /**
     * No-op callback, for overriding just the needed events.
     */
    public static class EmptyLifecycleCallback implements LifecycleCallback {
        @Override
        public void onStart(df fragment) {
        }

        @Override
        public void onActivityResult(df fragment, int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void onCreate(df fragment, Bundle savedInstanceState) {
        }

        @Override
        public void onPause(df fragment) {
        }

        @Override
        public void onResume(df fragment) {
        }

        @Override
        public void onSaveInstanceState(df fragment, Bundle outState) {
        }

        @Override
        public void onStop(df fragment) {
        }

        @Override
        public void onDestroy(df fragment) {
        }
    }

    public interface LifecycleCallback {
        void onStart(df fragment);

        void onActivityResult(df fragment, int requestCode, int resultCode, Intent data);

        void onCreate(df fragment, Bundle savedInstanceState);

        void onResume(df fragment);

        void onSaveInstanceState(df fragment, Bundle outState);

        void onPause(df fragment);

        void onStop(df fragment);

        void onDestroy(df fragment);
    }

    private final ArrayList<LifecycleCallback> callbacks = new ArrayList<>();

    public void clearCallbacks() {
        callbacks.clear();
    }

    public void addCallback(LifecycleCallback callback) {
        // Writes are locked so snapshots never see a partly updated list.
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    void dispatchCreate(df fragment, Bundle savedInstanceState) {
        // Iterates a snapshot, so callbacks may add more during dispatch. Those are seen only from
        // the next event.
        Object[] callbacks = getCallbacksSnapshot();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((LifecycleCallback) callback).onCreate(fragment, savedInstanceState);
            }
        }
    }

    void dispatchStart(df fragment) {
        Object[] callbacks = getCallbacksSnapshot();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((LifecycleCallback) callback).onStart(fragment);
            }
        }
    }

    void dispatchPause(df fragment) {
        Object[] callbacks = getCallbacksSnapshot();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((LifecycleCallback) callback).onPause(fragment);
            }
        }
    }

    void dispatchStop(df fragment) {
        Object[] callbacks = getCallbacksSnapshot();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((LifecycleCallback) callback).onStop(fragment);
            }
        }
    }

    void dispatchResume(df fragment) {
        Object[] callbacks = getCallbacksSnapshot();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((LifecycleCallback) callback).onResume(fragment);
            }
        }
    }

    void dispatchSaveInstanceState(df fragment, Bundle outState) {
        Object[] callbacks = getCallbacksSnapshot();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((LifecycleCallback) callback).onSaveInstanceState(fragment, outState);
            }
        }
    }

    void dispatchDestroy(df fragment) {
        Object[] callbacks = getCallbacksSnapshot();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((LifecycleCallback) callback).onDestroy(fragment);
            }
        }
    }

    void dispatchActivityResult(df fragment, int requestCode, int resultCode, Intent data) {
        Object[] callbacks = getCallbacksSnapshot();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((LifecycleCallback) callback).onActivityResult(fragment, requestCode, resultCode, data);
            }
        }
    }

    private Object[] getCallbacksSnapshot() {
        synchronized (callbacks) {
            // Copying under the lock lets callbacks run outside it. An empty list yields null, and
            // dispatch does nothing.
            return callbacks.size() > 0 ? callbacks.toArray() : null;
        }
    }
}
