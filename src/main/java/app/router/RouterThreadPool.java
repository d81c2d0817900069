/*
 * Runs router work on a lazily created shared executor with a fixed thread count and a bounded
 * queue. It prints exceptions that submitted tasks hold in their futures.
 */
package app.router;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RouterThreadPool extends ThreadPoolExecutor {

    /**
     * Being volatile lets the double-checked creation in getInstance publish a fully built pool to
     * other threads.
     */
    public static volatile RouterThreadPool instance;

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Core and maximum sizes are equal, so the pool never grows past CPU count plus one; with 4
     * processors it runs at most 5 threads.
     */
    public static final int CORE_POOL_SIZE = CPU_COUNT + 1;

    public static final int MAX_POOL_SIZE = CORE_POOL_SIZE;

    /**
     * Double check to ensure the multi thread safe of singleton object
     */
    public static RouterThreadPool getInstance() {
        if (instance == null) {
            synchronized (RouterThreadPool.class) {
                if (instance == null) {
                    // With no threads above core size, the keep-alive never retires idle threads.
                    // Once 64 tasks are queued and all threads are busy, new tasks go to the empty
                    // handler below and are dropped without an exception.
                    instance = new RouterThreadPool(CORE_POOL_SIZE, MAX_POOL_SIZE, 30L, TimeUnit.SECONDS,
                            new ArrayBlockingQueue<Runnable>(64), new RouterThreadFactory());
                }
            }
        }
        return instance;
    }

    public RouterThreadPool(
            int corePoolSize,
            int maximumPoolSize,
            long keepAliveTime,
            TimeUnit unit,
            BlockingQueue<Runnable> workQueue,
            ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {

            }
        });
    }

    @Override
    public void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // Tasks passed to submit keep their exception in the Future instead of reporting it as t.
        // Calling get on the finished task rethrows it as ExecutionException so it can be printed.
        if (t == null && r instanceof Future<?>) {
            try {
                ((Future<?>) r).get();
            } catch (CancellationException ce) {
                // Cancellation exception
            } catch (ExecutionException ee) {
                // Execution exception
                ee.printStackTrace();
            } catch (InterruptedException ie) {
                // retain interrupt flag
                Thread.currentThread().interrupt();
            }
        }
    }
}
