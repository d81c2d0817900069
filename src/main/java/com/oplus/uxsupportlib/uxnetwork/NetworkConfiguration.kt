/*
 * Holds the executors, timeouts, retry count, base URL and logging switches that a network client
 * is built from, and fills in defaults for anything left unset. Instances come only from
 * Builder.build, because the constructor is private. build gives each missing executor its own
 * thread pool sized from the processor count, and uses zero retries and a localhost base URL when
 * none was set. Timeouts pass through unchanged, with null meaning unset.
 */
package com.oplus.uxsupportlib.uxnetwork

import executor.LazyExecutor
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 网络配置
 *
 * @property callbackExecutor 回调的thread
 * @property networkExecutor 异步请求的Executor，需要执行io操作的
 * @property uploadExecutor 用于文件上传的 Executor
 * @property connectTimeout 连接超时时间
 * @property readTimeout 读取超时时间
 * @property writeTimeout 写入超时时间
 */
class NetworkConfiguration private constructor(
    val callbackExecutor: Executor,
    val networkExecutor: Executor,
    val uploadExecutor: Executor,
    val connectTimeout: Pair<Long, TimeUnit>?,
    val readTimeout: Pair<Long, TimeUnit>?,
    val writeTimeout: Pair<Long, TimeUnit>?,
    val maxRetries: Int,
    val baseUrl: String,
    val loggingEnabled: Boolean,
    val verboseLogging: Boolean,
    val debugEnabled: Boolean,
    urlMapper: UrlMapper?,
) {
    // The mapper passed in is not kept; no mapper is ever returned.
    fun getUrlMapper(): UrlMapper? {
        return null
    }

    /**
     * Turns a possibly null URL into a non-null one.
     */
    interface UrlMapper {
        fun map(url: String?): String
    }

    companion object {
        private val DEFAULT_KEEP_ALIVE: Pair<Long, TimeUnit> = Pair(60, TimeUnit.SECONDS)

        private fun getDefaultPoolSize(): Int {
            // Integer division rounds down: 8 processors give 1 + 4 = 5 threads, and a single
            // processor gives 1.
            return 1 + Runtime.getRuntime().availableProcessors() / 2
        }

        private fun getDefaultRetryCount(): Int {
            return 0
        }

        private fun createDefaultExecutor(poolSize: Int): Executor {
            // Core and maximum sizes are equal and the queue is unbounded, so work beyond poolSize
            // waits in the queue instead of adding threads. Allowing core threads to time out lets
            // idle ones end after the 60-second keep-alive.
            return LazyExecutor {
                ThreadPoolExecutor(
                    poolSize,
                    poolSize,
                    DEFAULT_KEEP_ALIVE.first,
                    DEFAULT_KEEP_ALIVE.second,
                    LinkedBlockingQueue()
                ).apply { this@apply.allowCoreThreadTimeOut(true) }
            }
        }
    }

    open class Builder {
        private var callbackExecutor: Executor? = null
        private var networkExecutor: Executor? = null
        private var uploadExecutor: Executor? = null
        private var connectTimeout: Pair<Long, TimeUnit>? = null
        private var readTimeout: Pair<Long, TimeUnit>? = null
        private var writeTimeout: Pair<Long, TimeUnit>? = null
        private var maxRetries: Int? = null
        private var networkPoolSize: Int? = null
        private var callbackPoolSize: Int? = null
        private var uploadPoolSize: Int? = null
        private var loggingEnabled: Boolean = false
        private var verboseLogging: Boolean = true
        private var debugEnabled: Boolean = false
        private var baseUrl: String? = null


        /**
         * Each executor left null gets a separate pool, so by default the client owns three pools
         * of the same size.
         */
        open fun build(): NetworkConfiguration {
            val netExecutor = networkExecutor ?: createDefaultExecutor(networkPoolSize
                ?: getDefaultPoolSize())
            val calbExecutor = callbackExecutor ?: createDefaultExecutor(callbackPoolSize
                ?: getDefaultPoolSize())
            val upExecutor = uploadExecutor ?: createDefaultExecutor(uploadPoolSize
                ?: getDefaultPoolSize())

            // Retrofit requires a base URL ending in a slash, which the localhost default keeps;
            // unset retries become 0.
            return NetworkConfiguration(
                callbackExecutor = calbExecutor,
                networkExecutor = netExecutor,
                uploadExecutor = upExecutor,
                connectTimeout = connectTimeout,
                readTimeout = readTimeout,
                writeTimeout = writeTimeout,
                maxRetries = maxRetries ?: getDefaultRetryCount(),
                baseUrl = baseUrl ?: "http://localhost/",
                loggingEnabled = loggingEnabled,
                verboseLogging = verboseLogging,
                debugEnabled = debugEnabled,
                urlMapper = null,
            )
        }


        fun setCallbackPoolSize(poolSize: Int): Builder {
            this.callbackPoolSize = poolSize
            return this
        }

        fun setMaxRetries(retries: Int): Builder {
            // Zero is accepted and gives a single attempt with no retries; only negative counts
            // are rejected.
            if (retries < 0) {
                throw IllegalArgumentException("Retry number $retries. Number must be greater than 1")
            }
            this.maxRetries = retries
            return this
        }
    }
}
