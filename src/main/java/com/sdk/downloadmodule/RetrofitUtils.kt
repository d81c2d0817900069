/*
 * Builds one shared Retrofit client when the object is initialised and uses it for a blocking
 * version check and for asynchronous file downloads. startDownload gives each batch a job id and
 * registers every task's md5 in mStateMap as DEFAULT. It then enqueues one request per task, and
 * each callback either writes the body through writeResponseBodyToDisk or marks the md5 FAIL.
 * After every task outcome, checkDownloadState runs; once none of the job's entries is DEFAULT, it
 * reports onDownloadFinished and drops them. startDownloadWrap is a separate single-file path that
 * does not touch mStateMap.
 */
package com.sdk.downloadmodule

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.oplus.lordenor.common.DeviceUtils
import com.oplus.lordenor.common.IoUtils
import com.oplus.lordenor.common.UxLog
import com.sdk.downloadmodule.info.DownloadInfo

import retrofit2.converter.gson.GsonConverterFactory

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * 网络请求类
 *
 * @see RequestInterface
 * @see OkHttpClient.Builder
 */
object RetrofitUtils {

    /**
     * 标识下载MD5串状态
     */
    data class DownloadState(var job: Int = DEFAULT, var state: Int = DEFAULT) {
        /**
         * job ties the entry to the id returned by startDownload, and a job counts as finished
         * once none of its entries is still DEFAULT.
         */
        companion object {
            const val DEFAULT = 0
            const val SUCCESS = 1
            const val FAIL = 2
        }
    }

    private const val TAG = "RetrofitUtils"
    private const val URL = "http://localhost/"
    /**
     * Next job id, read and incremented only under mAny, so ids start at 0 and go up by one per
     * startDownload call.
     */
    private var mJobId = 0
    /**
     * Lock guarding mJobId and the check-then-remove sequence in checkDownloadState.
     */
    private val mAny = Any()
    private const val TIMEOUT = 60
    /**
     * Keyed by md5, not by task name: two tasks with the same md5 share one entry, and a later job
     * registering an md5 replaces the earlier job's entry.
     */
    private val mStateMap = ConcurrentHashMap<String, DownloadState>()
    private val mRequestInterface: RequestInterface

    init {
        // No core threads and a SynchronousQueue: each Retrofit callback goes straight to an idle
        // thread or a new one, up to 40 at once, and idle threads end after 60 seconds.
        val threadPool = ThreadPoolExecutor(
            0,
            40,
            60L,
            TimeUnit.SECONDS,
            SynchronousQueue()
        )
        // Every call through this client gets the same 60-second connect, read and write timeouts
        // and up to three retries on non-success statuses.
        val client = OkHttpClient.Builder()
            .connectTimeout(TIMEOUT.toLong(), TimeUnit.SECONDS)
            .readTimeout(TIMEOUT.toLong(), TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT.toLong(), TimeUnit.SECONDS)
            .addInterceptor(RetrofitInterceptor(3))
            .build()
        val gson = GsonBuilder().create()
        // Retrofit needs a base URL to build; callbackExecutor makes enqueue callbacks run on
        // threadPool rather than on the platform default executor.
        val retrofit = Retrofit.Builder()
            .baseUrl(URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .callbackExecutor(threadPool)
            .build()
        mRequestInterface = retrofit.create(RequestInterface::class.java)
    }

    /**
     * 用于移除头部信息
     *
     * @param text 字符串信息
     * @param target 需要移除的信息
     * @return 移除之后的字符串
     */
    private fun filterText(text: String, target: String): String {
        // Removes the 12 characters starting at the first match, clamped to the text end, whatever
        // target's length; e.g. "x brand=abcdef y" with target "brand" becomes "x  y", and text
        // with no match comes back unchanged.
        val i = text.indexOf(target)
        if (i != -1) {
            return StringBuilder()
                .append(text.subSequence(0, i))
                .append(text.subSequence(minOf(i + 12, text.length), text.length))
                .toString()
        }
        return text
    }

    /**
     * Returns null for a null string or when Gson throws while parsing; a fresh Gson is created on
     * every call.
     */
    private fun <T> jsonConvert(str: String?, t: Class<T>): T? {
        var head: T? = null
        if (str != null) {
            try {
                val gson = Gson()
                head = gson.fromJson(str, t)
            } catch (ex: Exception) {
                UxLog.error(
                    "Common",
                    TAG,
                    "Json convert error: $ex"
                )
            }
        }
        return head
    }

    /**
     * 输出http头部信息
     *
     * @param header http头部信息
     * @param nonCareKeys 无关键值
     * @return 头部信息
     */
    private fun <K, V> printHeader(
        header: Map<K, V>,
        vararg nonCareKeys: K
    ): String {
        // Joins the remaining entries as key=value pairs separated by commas, then drops the
        // trailing comma; e.g. {a=1, b=2} with nonCareKeys b gives "a=1", and when nothing remains
        // the result is "".
        val headerInfo = StringBuilder()
        header.keys.forEach { key ->
            if (!nonCareKeys.contains(key)) {
                val value = header[key]
                headerInfo.append("$key=$value,")
            }
        }
        return if (headerInfo.isNotEmpty()) headerInfo.delete(headerInfo.length - 1, headerInfo.length).toString() else ""
    }

    /**
     * 写入文件
     *
     * @param body 响应体
     * @return 是否成功
     */
    internal fun writeResponseBodyToDisk(
        body: ResponseBody?,
        downloadPath: String,
        totalSize: Long,
        md5: String?,
        downloadListener: DownloadListener,
        taskName: String,
        jobId: Int
    ): Boolean {
        // Any missing input fails the task at once; md5 is marked FAIL only when non-null, since
        // it is the mStateMap key, and checkDownloadState still runs so the job can finish.
        if (body == null || downloadPath.isEmpty() || totalSize <= 0 || md5.isNullOrEmpty()) {
            UxLog.error(
                "Common", TAG,
                "write to disk failed: parameters wrong"
            )
            if (md5 != null) {
                mStateMap[md5]?.state = DownloadState.FAIL
            }
            downloadListener.onDownloadFailed(taskName)
            checkDownloadState(downloadListener, jobId)
            return false
        }
        // The file name comes from md5, so isInsideDir rejects values that leave downloadPath;
        // e.g. downloadPath /data/dl with md5 ../x resolves to /data/x.zip, which lacks the
        // /data/dl/ prefix.
        val file = File("$downloadPath${File.separator}$md5.zip")
        if (!isInsideDir(file, downloadPath)) {
            UxLog.error(
                "Common", TAG,
                "write to disk failed: target outside download path"
            )
            mStateMap[md5]?.state = DownloadState.FAIL
            downloadListener.onDownloadFailed(taskName)
            checkDownloadState(downloadListener, jobId)
            return false
        }
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        try {
            val bytes = ByteArray(4096)
            inputStream = body.byteStream()
            outputStream = FileOutputStream(file)
            while (true) {
                // Copies in 4096-byte chunks and reports each chunk's byte count to the listener
                // right after writing it.
                val read = inputStream.read(bytes)
                if (read == -1)
                    break
                outputStream.write(bytes, 0, read)
                downloadListener.onDownloadingSize(read.toLong())
            }
            outputStream.flush()
            // SUCCESS is set before onDownloadSuccess; the finally block then closes both streams
            // before running checkDownloadState, so onDownloadFinished comes after the file is
            // closed.
            mStateMap[md5]?.state = DownloadState.SUCCESS
            UxLog.debug("Common", TAG, "download success")
            downloadListener.onDownloadSuccess(taskName)
            return true
        } catch (e: IOException) {
            if (!DeviceUtils.isUserBuild()) {
                UxLog.error(
                    "Common", TAG,
                    "write to disk failed: $e"
                )
            }
            mStateMap[md5]?.state = DownloadState.FAIL
            downloadListener.onDownloadFailed(taskName)
        } finally {
            IoUtils.closeQuietly(inputStream, TAG)
            IoUtils.closeQuietly(outputStream, TAG)
            checkDownloadState(downloadListener, jobId)
        }
        return false
    }

    /**
     * 判断文件是否位于指定目录之内
     *
     * @param file 目标文件
     * @param dir 目录
     * @return 是否位于目录之内
     */
    private fun isInsideDir(file: File, dir: String): Boolean {
        return try {
            val basePath = File(dir).canonicalPath
            // The trailing separator stops a sibling with the same prefix from matching, e.g.
            // /data/dl2/x.zip against /data/dl; canonical paths resolve .. and symbolic links, and
            // any IOException counts as outside.
            val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
            file.canonicalPath.startsWith(prefix)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * 检测下载状态
     *
     * @param downloadListener 下载监听器
     * @param jobId 任务ID
     */
    private fun checkDownloadState(downloadListener: DownloadListener, jobId: Int) {
        synchronized(mAny) {
            // No entries for jobId means the job was already finished and cleared, or none of its
            // tasks had an md5; either way nothing is reported.
            if (mStateMap.values.none { it.job == jobId })
                return
            // Any entry still DEFAULT keeps the job open, so onDownloadFinished fires once, from
            // whichever call settles the last task.
            mStateMap.values.forEach {
                if (it.job == jobId && it.state == DownloadState.DEFAULT)
                    return
            }
            downloadListener.onDownloadFinished(jobId)
            // Removing the job's entries while still holding the lock makes every later call for
            // this job stop at the first check.
            mStateMap.entries.iterator().apply {
                while (hasNext()) {
                    if (next().value.job == jobId) {
                        remove()
                    }
                }
            }
        }
    }

    /**
     * 检测版本
     *
     * @param header http头部信息
     * @param url 请求连接
     * @param clazz 校验类
     * @param body 请求体
     * @return 响应实体
     */
    fun <T> checkVersion(
        header: Map<String, String>,
        url: String,
        clazz: Class<T>,
        body: String? = null
    ): T? {
        val call: Call<ResponseBody>
        // With a body, the request sends it as application/json; outside user builds, the body is
        // first passed through filterText with target brand and then logged.
        if (body != null) {
            if (!DeviceUtils.isUserBuild()) {
                UxLog.debug("Common", TAG, "body: ${filterText(body, "brand")}")
            }
            val requestBody = RequestBody.create("application/json".toMediaType(), body)
            call = mRequestInterface.checkVersion(url, header, requestBody)
        } else {
            call = mRequestInterface.checkVersion(url, header)
        }
        var result: T? = null
        try {
            // execute blocks the calling thread until the call and any interceptor retries finish.
            val response = call.execute()
            // A non-success status, any exception or a body Gson cannot parse all leave result
            // null.
            if (response.isSuccessful) {
                result = jsonConvert(
                    response
                        .body()
                        ?.string(),
                    clazz
                )
            }
        } catch (e: Exception) {
            if (!DeviceUtils.isUserBuild()) {
                UxLog.debug("Common", TAG, "checkVersion ex: $e")
            }
        }
        return result
    }

    /**
     * 下载请求方法入口
     *
     * @param downloadMap 下载资源
     * @param downloadPath 下载路径
     * @param totalSize 总大小
     * @param downloadListener 下载监听器
     * @return 任务ID
     */
    fun startDownload(
        downloadMap: MutableMap<String, DownloadInfo>,
        downloadPath: String,
        totalSize: Long,
        downloadListener: DownloadListener
    ): Int {
        UxLog.debug(
            "Common", TAG,
            Thread.currentThread().toString() + ":startDownload"
        )
        var jobId = 0
        // Ids are taken under mAny, so concurrent callers never get the same one.
        synchronized(mAny) {
            jobId = mJobId++
        }
        // All md5s are registered as DEFAULT before any request is enqueued, so a fast first
        // callback cannot find the job without DEFAULT entries and finish it early.
        downloadMap.keys.forEach { taskName ->
            if (taskName != null) {
                downloadMap[taskName]?.md5?.let { md5 ->
                    mStateMap[md5] = DownloadState(jobId, DownloadState.DEFAULT)
                }
            }
        }
        downloadMap.forEach { (taskName, entity) ->
            if (taskName == null) {
                UxLog.error("Common", TAG, "key == null: $taskName")
                return@forEach
            }
            // A task without a url fails synchronously on the calling thread, before its siblings'
            // callbacks arrive.
            if (entity.url == null) {
                entity.md5?.let { mStateMap[it]?.state = DownloadState.FAIL }
                downloadListener.onDownloadFailed(taskName)
                checkDownloadState(downloadListener, jobId)
                return@forEach
            }
            val call = mRequestInterface.downloadFile(entity.url)
            // Callbacks run later on the init pool; each outcome sets the md5 state and calls
            // checkDownloadState, on success through writeResponseBodyToDisk.
            call.enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, throwable: Throwable) {
                    if (!DeviceUtils.isUserBuild()) {
                        UxLog.error(
                            "Common", TAG,
                            "request onFailure: $throwable"
                        )
                    }
                    entity.md5?.let { mStateMap[it]?.state = DownloadState.FAIL }
                    downloadListener.onDownloadFailed(taskName)
                    checkDownloadState(downloadListener, jobId)
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    if (response.isSuccessful) {
                        writeResponseBodyToDisk(
                            response.body(),
                            downloadPath,
                            totalSize,
                            entity.md5,
                            downloadListener,
                            taskName,
                            jobId
                        )
                    } else {
                        UxLog.error(
                            "Common", TAG,
                            "response failed"
                        )
                        entity.md5?.let { mStateMap[it]?.state = DownloadState.FAIL }
                        downloadListener.onDownloadFailed(taskName)
                        checkDownloadState(downloadListener, jobId)
                    }
                }
            })
        }
        // Returned as soon as all requests are enqueued; results arrive only through
        // downloadListener.
        return jobId
    }

    /**
     * 下载请求方法入口,指定下载路径和文件名版本
     *
     * @param downloadUrl 下载地址
     * @param downloadPath 下载路径+文件名
     * @param downloadListener 下载监听器
     */
    fun startDownloadWrap(downloadUrl: String?, downloadPath: String, downloadListener: DownloadListener) {
        UxLog.debug("Common", TAG,
            "startDownloadWrap >>> url: $downloadUrl, path: " + downloadPath + ", " + Thread.currentThread()
        )
        // Writes straight to downloadPath as the full file name, without mStateMap, isInsideDir or
        // a job id, and the listener always gets an empty task name.
        val call = mRequestInterface.downloadFile(downloadUrl)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, throwable: Throwable) {
                downloadListener.onDownloadFailed("")
                UxLog.error("Common", TAG, "request onFailure: $throwable")
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                if (response.isSuccessful) {
                    val file = File(downloadPath)
                    var inputStream: InputStream? = null
                    var outputStream: FileOutputStream? = null
                    try {
                        val buffer = ByteArray(4096)
                        inputStream = response.body()?.byteStream()
                        outputStream = FileOutputStream(file)
                        while (true) {
                            val read = inputStream!!.read(buffer)
                            if (read == -1)
                                break
                            outputStream.write(buffer, 0, read)
                            downloadListener.onDownloadingSize(read.toLong())
                        }
                        outputStream.flush()
                        downloadListener.onDownloadSuccess("")
                        UxLog.debug("Common", TAG, "download success")
                    } catch (e: IOException) {
                        UxLog.error("Common", TAG, "download fail: $e")
                        downloadListener.onDownloadFailed("")
                    } finally {
                        IoUtils.closeQuietly(inputStream, TAG)
                        IoUtils.closeQuietly(outputStream, TAG)
                        // onDownloadFinished(0) is reported only from the successful-response
                        // branch; request failures and non-success statuses report just
                        // onDownloadFailed.
                        downloadListener.onDownloadFinished(0)
                    }
                } else {
                    downloadListener.onDownloadFailed("")
                    UxLog.error("Common", TAG, "download failed")
                }
            }
        })
    }
}
