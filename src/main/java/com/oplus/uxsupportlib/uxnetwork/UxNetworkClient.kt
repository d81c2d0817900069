/*
 * Builds one OkHttp client, wrapped by Retrofit, from a NetworkConfiguration, and exposes download
 * and data-request calls on top of it. create substitutes a default configuration when none is
 * given. The constructor then adds a retry interceptor and any configured timeouts, sets the base
 * URL and derives a log level. It passes the same Retrofit instance, logger and configuration to a
 * request manager, a download manager and an upload client. Each public method forwards to the
 * download manager or the request manager.
 */
package com.oplus.uxsupportlib.uxnetwork

import android.content.Context
import androidx.lifecycle.LiveData
import com.oplus.uxsupportlib.uxnetwork.internal.download.DownloadManager
import com.oplus.uxsupportlib.uxnetwork.internal.download.DownloadManagerImpl
import com.oplus.uxsupportlib.uxnetwork.internal.upload.UploadClient
import com.oplus.uxsupportlib.uxnetwork.internal.upload.Uploader
import com.oplus.uxsupportlib.uxnetwork.internal.util.LogUtils
import lordenor.download.DownloadRequest
import lordenor.download.DownloadTask
import app.http.HttpRequest
import app.http.Result2
import androidx.lifecycle.MediatorLiveData
import app.network.http.HttpRequestManager
import app.network.http.HttpRequestManagerImpl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import java.io.IOException

class UxNetworkClient private constructor(context: Context, private val configuration: NetworkConfiguration) {

    private val okHttpClient: OkHttpClient
    private val retrofit: Retrofit
    private val logger: LogUtils

    private val requestExecutor: HttpRequestManager
    private val downloadManager: DownloadManager
    private val uploadManager: Uploader

    init {

        // Every call through this client passes the retry loop; with the default of 0 retries, it
        // makes a single attempt.
        val clientBuilder = OkHttpClient.Builder().addInterceptor(RetryInterceptor(configuration.maxRetries))

        // A null timeout leaves OkHttp's own default in place.
        configuration.connectTimeout?.let {
            clientBuilder.connectTimeout(it.first, it.second)
        }

        configuration.readTimeout?.let {
            clientBuilder.readTimeout(it.first, it.second)
        }

        configuration.writeTimeout?.let {
            clientBuilder.writeTimeout(it.first, it.second)
        }


        okHttpClient = clientBuilder.build()





        retrofit = Retrofit.Builder().client(okHttpClient).baseUrl(configuration.baseUrl).build()

        logger = run {
            // Logging off gives level 0, logging on and verbose gives 1, and logging on but not
            // verbose gives 2.
            val logLevel = if (configuration.loggingEnabled) {
                if (configuration.verboseLogging) {
                    1
                } else {
                    2
                }
            } else {
                0
            }
            LogUtils(logLevel)
        }
        requestExecutor = HttpRequestManagerImpl(retrofit, logger, configuration)
        // The application context is passed on rather than the given one, so the download manager
        // does not keep the caller's context alive.
        downloadManager = DownloadManagerImpl(context.applicationContext,retrofit, logger, configuration )
        uploadManager = UploadClient(retrofit, logger, configuration)


        configuration.getUrlMapper()


    }

    class RetryInterceptor(private val maxRetries: Int) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            var response: Response? = null
            var exception: IOException? = null

            try {
                response = chain.proceed(request)
            } catch (e: IOException) {
                exception = e
            }

            // A response counts as failed unless its code is 2xx. With maxRetries 2, suppose the
            // first attempt throws, the second returns 503 and the third returns 200: the loop
            // stops with the 200 response. At most maxRetries + 1 attempts are made.
            var tryCount = 0
            while ((response == null || !response.isSuccessful) && tryCount < maxRetries) {
                tryCount++
                if (response?.body != null) {
                    // The failed response is closed before the next attempt so that its connection
                    // is released.
                    response.close()
                }
                response = null
                try {
                    response = chain.proceed(request)
                } catch (e: IOException) {
                    exception = e
                }
            }

            // The response is null only when the latest attempt threw, so an exception has been
            // recorded. An unsuccessful response left after the last retry is returned as it is.
            return response ?: throw (exception!!)
        }
    }

    companion object {
        fun create(context: Context, configuration: NetworkConfiguration?): UxNetworkClient {
            val baseConfig = configuration
                ?: NetworkConfiguration.Builder().build()
            return UxNetworkClient(context, baseConfig)
        }
    }




    /**
     * 批量取消下载任务
     */
    fun cancel(vararg taskId: Long){
        downloadManager.cancel(*taskId)
    }

    /**
     * 提交下载请求
     */
    fun enqueue(request: DownloadRequest): Long {
        return downloadManager.enqueue(request)
    }

    /**
     * 请求数据
     */
    fun upload(request: HttpRequest): Result2 {
        return requestExecutor.execute(request)
    }

    /**
     * 删除下载的文件
     */
    fun deleteTask(taskId: Long) {
        downloadManager.pause(taskId)
    }

    /**
     * 获取下载的实体信息
     */

    fun getTaskInfo(taskId: Long): DownloadTask? {
        return downloadManager.queryDownloadInfo(taskId)
    }

    /**
     * 监听下载的实体信息变化
     */
    fun observeTask(taskId : Long): LiveData<DownloadTask> {
        // A deleted task (null) is not passed on.
        return MediatorLiveData<DownloadTask>().apply {
            addSource(downloadManager.observeDownloadInfo(taskId)) { task -> task?.let { value = it } }
        }
    }

    /**
     * 检查任务的信息
     */
    fun checkTask(taskId : Long): Boolean {
        return downloadManager.resume(taskId)
    }


}
