/*
 * Hands out partial wake locks and keeps each in a concurrent map under an int id taken from a
 * counter that starts at 1. acquire holds the lock before passing its id to the callback, so the
 * callback may release it at once. release finds the lock by that id, and the tag in both calls
 * only labels the log lines.
 */
package com.oplus.lordenor.common

import android.content.Context
import android.os.PowerManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * 后台任务的唤醒锁：acquire 通过回调交出编号，release 按编号释放
 */
object WakeLockManager {

    private val nextId = AtomicInteger(1)
    private val locks = ConcurrentHashMap<Int, PowerManager.WakeLock>()

    @JvmStatic
    fun acquire(context: Context, tag: String, callback: (Int) -> Unit) {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LordeNor:$tag")
        wakeLock.acquire()
        val id = nextId.getAndIncrement()
        locks[id] = wakeLock
        UxLog.debug(UxLog.TAG_COMMON, "WakeLockManager", "acquire $id for $tag")
        callback(id)
    }

    /** An unknown id (e.g. -1 when acquire never ran) is ignored. */
    @JvmStatic
    fun release(context: Context, id: Int, tag: String) {
        // The entry is removed before it is released, so a second release with the same id returns
        // early here.
        val wakeLock = locks.remove(id) ?: return
        if (wakeLock.isHeld) {
            wakeLock.release()
        }
        UxLog.debug(UxLog.TAG_COMMON, "WakeLockManager", "release $id for $tag")
    }
}
