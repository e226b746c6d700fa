/*
 * A process-wide executor wrapper: one static ThreadPoolExecutor with three core threads, at most
 * five threads and a ten-slot queue, reached through a lazily created singleton whose execute
 * method forwards tasks to it.
 */
package unnamed;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 执行线程的线程池
 */
public class ThreadPool {

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private static int corePoolSize = 3;

    private static int maxPoolSize = 5;

    /**
     * Bounded queue: with no task finishing, three tasks run, ten wait, two extra threads take the
     * next two, and the sixteenth is refused by the default policy with
     * RejectedExecutionException.
     */
    private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(10);

    private static ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "myThreadPool thread:" + threadCounter.getAndIncrement());
        }
    };

    /**
     * Threads above the core three exit after one idle second.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 1, TimeUnit.SECONDS,
            workQueue, threadFactory);
    private static volatile ThreadPool instance;

    private ThreadPool() {
    }

    public static ThreadPool getInstance() {
        // Double-checked locking; volatile on instance makes the published object visible to other
        // threads.
        if (instance == null) {
            synchronized (ThreadPool.class) {
                if (instance == null) {
                    instance = new ThreadPool();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
