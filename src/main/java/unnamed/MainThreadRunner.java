package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Class that wraps functionality allowing posting tasks to the main thread.
 */
public class MainThreadRunner {
    /**
     * Bound to the main looper at class load, so posts always reach the main thread whichever
     * thread first loads this class.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Run the given runnable on the main thread, either directly if the call is already from the
     * main thread, or posted to it as a message.
     */
    public static void runOnMainThread(Runnable r) {
        if (isOnMainThread()) {
            r.run(); // If we're on the main thread already, just run it.
        } else {
            mainHandler.post(r); // Post to the main thread to run asynchronously.
        }
    }

    /**
     * Check if the current thread is the main thread.
     */
    public static boolean isOnMainThread() {
        // A thread with no looper gets null here, so it counts as off the main thread.
        return mainHandler.getLooper() == Looper.myLooper();
    }
}
