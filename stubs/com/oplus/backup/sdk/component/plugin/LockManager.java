package com.oplus.backup.sdk.component.plugin;

/**
 * Stand-in for the backup SDK's lock shared by the host and its plugins: while locked, await()
 * blocks; clearLock() unlocks and wakes every waiter.
 */
public final class LockManager {
    private static final LockManager INSTANCE = new LockManager();
    private boolean locked;

    private LockManager() {
    }

    public static LockManager getInstance() {
        return INSTANCE;
    }

    public synchronized void lock() {
        locked = true;
    }

    public synchronized void await() throws InterruptedException {
        while (locked) {
            wait();
        }
    }

    public synchronized void clearLock() {
        locked = false;
        notifyAll();
    }
}
