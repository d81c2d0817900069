/*
 * Runs background work on thread pools held by one lazily built shared instance, and each pool is
 * itself built on first use. executeFixed runs up to a CPU-based number of tasks at once, and
 * executeSingle runs tasks one at a time in submission order.
 */
package com.oplus.uxcenter.pool

import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 线程池
 *
 */
class UxThreadPool private constructor() {
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first reads still build only one
         * instance.
         */
        val instance: UxThreadPool by lazy {
            UxThreadPool()
        }
    }

    //按cpu个数计算线程数
    private val threadCount: Int
    init {
        // Uses integer division: 8 cores give 5 threads and 1 core gives 1, so the count is never
        // zero.
        threadCount = Runtime.getRuntime().availableProcessors() / 2 + 1
    }

    private val downloadExecutor: Executor by lazy {
        val executor: ThreadPoolExecutor = ThreadPoolExecutor(
            3,
            3,
            60L,
            TimeUnit.SECONDS,
            LinkedBlockingQueue()
        )
        executor.allowCoreThreadTimeOut(true)
        executor
    }

    private val fixedExecutor: Executor by lazy {
        val executor: ThreadPoolExecutor = ThreadPoolExecutor(
            threadCount, //核心池大小
            threadCount, //最大线程数
            60L, //空闲时间
            TimeUnit.SECONDS,
            LinkedBlockingQueue() //任务队列，同一时刻最多只有threadCount个线程在执行任务，其他的都放在LinkedBlockingQueue
        )
        // Idle threads, core ones included, end after 60 seconds, so the pool can shrink to zero
        // threads.
        executor.allowCoreThreadTimeOut(true)
        executor
    }

    private val singleExecutor: Executor by lazy {
        Executors.newSingleThreadExecutor()
    }

    private val cachedExecutor: Executor by lazy {
        ThreadPoolExecutor(
            0,
            Int.MAX_VALUE,
            60L,
            TimeUnit.SECONDS,
            SynchronousQueue() //相当于一个没有容量的队列用来传递给这些工人线程
        )
    }

    private val scheduledExecutor: ScheduledExecutorService by lazy {
        Executors.newScheduledThreadPool(threadCount)
    }

    fun executeFixed(runnable: () -> Unit) {
        fixedExecutor.execute { runnable.invoke() }
    }

    fun executeSingle(runnable: () -> Unit) {
        singleExecutor.execute { runnable.invoke() }
    }
}
