/*
 * Names each thread from a per-factory prefix and counter, and sends uncaught exceptions to a
 * handler that only logs the message.
 */
package app.router;

import android.util.Log;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A {@link ThreadFactory} that creates numbered, non-daemon threads of normal priority.
 */
public class RouterThreadFactory implements ThreadFactory {
    /**
     * Shared by all factories, so each factory takes the next pool number when it is constructed.
     */
    public static final AtomicInteger poolCounter = new AtomicInteger(1);

    public final AtomicInteger threadCounter = new AtomicInteger(1);

    public final String namePrefix;

    public RouterThreadFactory() {
        namePrefix = "ExampleArouter task pool No." + poolCounter.getAndIncrement() +
                ", thread No.";
    }

    public static void logUncaught(Thread t, Throwable e) {
        Log.e("DefaultThreadFactory", ""+e.getMessage());
    }

    @Override
    public Thread newThread(Runnable r) {
        // Example: the first thread of the first factory is named "ExampleArouter task pool No.1,
        // thread No.1".
        String name = namePrefix + threadCounter.getAndIncrement();
        Thread ret = new Thread(r, name);

        // Ensure daemon as false.
        if (ret.isDaemon()) {
            // A new thread inherits daemon status and priority from the thread that creates it,
            // which is why both are reset here.
            ret.setDaemon(false);
        }

        // Default priority.
        if (ret.getPriority() != Thread.NORM_PRIORITY) {
            ret.setPriority(Thread.NORM_PRIORITY);
        }

        ret.setUncaughtExceptionHandler((thread, throwable) -> logUncaught(thread, throwable));

        return ret;
    }

}
