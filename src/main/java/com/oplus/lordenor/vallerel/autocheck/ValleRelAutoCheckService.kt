/*
 * Runs the periodic version check as a JobService. onStartJob starts an AsyncTask only when a
 * Wi-Fi or cellular transport is present. The task queries the version service, queues a download
 * of the first listed file through UxCenterManager, then re-registers the check job with a new
 * delay. Each completing path calls jobFinished(params, false), because the next run is scheduled
 * through ValleRelAutoCheckManager.scheduleCheckTask with canceled = true rather than by a
 * JobScheduler retry. A wake lock is held for the task's work and released in finally, and while
 * the night update job 103998 is pending the check is pushed back three hours.
 */
package com.oplus.lordenor.vallerel.autocheck

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.AsyncTask
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.uxcenter.UxCenterManager
import com.oplus.uxcenter.UxDownloadRequestEntity
import com.oplus.uxcenter.UxVersionRequestEntity
import com.oplus.uxcenter.UxVersionResponseEntity
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.common.WakeLockManager
import com.oplus.lordenor.vallerel.bean.DataListEntity
import com.oplus.lordenor.vallerel.bean.ValleRelResponseEntity
import com.oplus.lordenor.vallerel.util.ValleRelDownloadUtil
import java.lang.ref.WeakReference

private const val TAG = "ValleRelAutoCheckService"

class ValleRelAutoCheckService : JobService() {

    public override fun onStartJob(params: JobParameters?): Boolean {
        val isConnected = isNetworkAvailable(this)
        if (isConnected) {
            //start checkTask async
            ValleRelCheckTask(this).execute(params)
        } else {
            UxLog.errorWithException("Color", TAG, "No connection on job: " + params?.getJobId())
        }
        // Returning true tells JobScheduler the work continues on the task, which must call
        // jobFinished. False ends the job at once with no retry, and this method schedules no
        // further run.
        return isConnected
    }

    public override fun onStopJob(params: JobParameters?): Boolean {
        // No reschedule is requested when the system stops the job early.
        return false
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(
                Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork
        val networkCapabilities =
                connectivityManager.getNetworkCapabilities(network)
        // Only Wi-Fi and cellular count; a network with any other transport, or no active network,
        // gives false.
        return networkCapabilities != null &&
                (networkCapabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_WIFI)
                        || networkCapabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_CELLULAR))
    }

    class ValleRelCheckTask(context: Context): AsyncTask<JobParameters?, Void, Boolean>() {
        /**
         * Held weakly so the pending task does not keep the service alive. A cleared reference
         * ends the task with false, without taking the wake lock or calling jobFinished.
         */
        private val contextRef = WeakReference(context)
        private lateinit var downloadResponseEntity: ValleRelResponseEntity
        override fun doInBackground(vararg params: JobParameters?): Boolean {
            val context = contextRef.get()
            if (null == context) {
                UxLog.errorWithException("Color", TAG, "CheckTask::doInBackground context is null")
                return false
            }
            // Stays -1 if the acquire callback never runs, and is still passed to release in
            // finally.
            var token = -1
            WakeLockManager.acquire(context, TAG) { value ->
                token = value
            }
            try {
                val updateJobScheduled =
                    ValleRelUpdateManager.isUpdateJobScheduled(context)
                // A pending update job (103998) defers this check by three hours; canceled = true
                // replaces the check job entry so the new delay takes effect.
                if (updateJobScheduled) {
                    ValleRelAutoCheckManager.scheduleCheckTask(
                        context, delay = 3 * 60 * 60L * 1000, canceled = true)
                    UxLog.debugWithException("Color", TAG, "has night update job, so auto-check job delays (3hours)")
                    (context as JobService).jobFinished(params[0], false)
                    return false
                }
                val entity = requestVersion(context)
                if (entity != null && entity.success) {
                    // entity.data carries the body as a JSON string, which is parsed into
                    // ValleRelResponseEntity; a parse failure throws and goes to the catch block.
                    val responseType = object : TypeToken<ValleRelResponseEntity>() {}.type
                    downloadResponseEntity =
                        Gson().fromJson(entity.data, responseType)
                    UxLog.debugWithException("Color", TAG, "downloadResponseEntity $downloadResponseEntity")
                    if (downloadResponseEntity.success && downloadResponseEntity.data != null) {
                        val stringBuilder = StringBuilder()
                        // The auto host is preferred; the manual host is used only when auto is
                        // null, not when it is empty.
                        val autoUrlString = downloadResponseEntity.data?.fileHost?.auto
                            ?: downloadResponseEntity.data?.fileHost?.manual
                        val dataListEntityList: List<DataListEntity>? =
                            downloadResponseEntity.data?.list
                        //不为空
                        if (!TextUtils.isEmpty(autoUrlString) && dataListEntityList?.isNotEmpty() == true) {
                            // Only the first list entry is downloaded; later entries are ignored.
                            val downloadFileInfoEntity = dataListEntityList[0]
                            downloadFileInfoEntity?.let {
                                // url and the name of vallerel file need to be downloaded
                                stringBuilder.clear()
                                // The URL is the host string with filePath appended directly, so
                                // any separator must come from one of the two.
                                val url = stringBuilder
                                    .append(autoUrlString)
                                    .append(it.fileInfo.filePath)
                                    .toString()
                                val filename = it.versionCode
                                val fileSize: Long = it.fileInfo.fileSize
                                val checkCode = it.fileInfo.md5
                                val versionName = it.versionCode.toString()
                                // The version code is passed both as a Float and as its string
                                // form, and the target folder is a relative path.
                                val downloadRequestEntity =
                                    UxDownloadRequestEntity("ValleRelXml",
                                        url, filename.toFloat(), fileSize, checkCode, "../../vallerel/temp/", versionName)
                                val uxCenterManager = UxCenterManager.getInstance(context)
                                val taskId =
                                    uxCenterManager.enqueueDownload("com.oplus.lordenor",
                                                        "vallerel", downloadRequestEntity)
                                UxLog.debugWithException("Color", TAG, "enqueueDownloadTask, entity = $downloadRequestEntity, " +
                                                "taskId = $taskId")
                            }
                            //calculate next time to check version
                            downloadResponseEntity.data!!.let {
                                val decentralize = it.decentralize
                                if (decentralize != null) {
                                    val nextDelay = ValleRelAutoCheckManager.getFuzzyMinutes(
                                        decentralize.round,
                                        decentralize.offset)
                                    UxLog.debugWithException("Color", TAG, "decentralize is not null, next check time $nextDelay")
                                    ValleRelAutoCheckManager.scheduleCheckTask(
                                        context, delay = nextDelay, canceled = true)
                                } else {
                                    UxLog.debugWithException("Color", TAG, "decentralize is null, checkVersion next day")
                                    //next checkVersion delay 24 hours
                                    ValleRelAutoCheckManager.scheduleCheckTask(
                                        context, delay = 24 * 3600L * 1000, canceled = true)
                                }
                            }
                            (context as JobService).jobFinished(params[0], false)
                            return true
                        }
                        // Null-safe sizes show whether the host or the list was empty.
                        val autoUrlSize = autoUrlString?.length
                        val listSize = dataListEntityList?.size
                        UxLog.debugWithException("Color", TAG, "auto string size = $autoUrlSize, list size = $listSize")
                    } else {
                        // Reached when the parsed body reports failure or has no data; the trace
                        // id is masked in the logged text.
                        val logErrorMsg = sanitizeMessage(entity, downloadResponseEntity.traceId)
                        UxLog.debugWithException("Color", TAG, "request is not success, checkVersion next day, msg: $logErrorMsg")
                    }
                    //next checkVersion delay 24 hours
                    ValleRelAutoCheckManager.scheduleCheckTask(context,
                                        delay = 24 * 3600L * 1000, canceled = true)
                    (context as JobService).jobFinished(params[0], false)
                    return true
                } else {
                    // A null response or a failed request also retries in 24 hours.
                    UxLog.debugWithException("Color", TAG, "getVersionResponse not successful, success code = ${entity?.success}")
                    //next checkVersion delay 24 hours
                    ValleRelAutoCheckManager.scheduleCheckTask(context, delay = 24 * 3600L * 1000,
                                        canceled = true)
                    (context as JobService).jobFinished(params[0], false)
                    return true
                }
            } catch (e: Exception) {
                // After an exception no new check is scheduled here, and the job ends without a
                // reschedule.
                UxLog.errorWithException("Color", TAG, "doInBackground error: $e")
                (context as JobService).jobFinished(params[0], false)
            } finally {
                // Runs on every path once the wake lock is taken, including the early returns
                // inside try.
                WakeLockManager.release(context, token, TAG)
            }
            return false
        }

        /**
         * Returns the response data with every occurrence of traceId replaced by "hidden". It
         * returns null when the data is null, when traceId is empty or when traceId does not
         * occur, so the log then prints null.
         */
        fun sanitizeMessage(entity: UxVersionResponseEntity, traceId: String): String? {
            var logErrorMsg: String? = null
            try {
                val msg = entity.data
                if (msg != null && traceId.isNotEmpty()) {
                    val sanitizedMsg = msg.indexOf(traceId)
                    if (sanitizedMsg >= 0) {
                        logErrorMsg = msg.replace(traceId, "hidden")
                    }
                }
            } catch (e: Exception) {
                UxLog.errorWithException("Color", TAG, "getVersionResponse msg error", false, e)
            }
            return logErrorMsg
        }

        /**
         * Blocking call made from doInBackground. It builds headers, host and body through
         * ValleRelDownloadUtil and returns the UxCenterManager response, which may be null.
         */
        fun requestVersion(context: Context): UxVersionResponseEntity? {
            val deviceInfo = ValleRelDownloadUtil.buildDeviceInfo()
            val versionUrl = ValleRelDownloadUtil.getValleRelHost(context)
            val requestBody = ValleRelDownloadUtil.buildRequestBody(context)
            UxLog.debugWithException("Color", TAG, "vallerel update request: url = $versionUrl, headers = $deviceInfo, body = $requestBody")
            val uxCenterManager = UxCenterManager.getInstance(context)
            val requestEntity = UxVersionRequestEntity(versionUrl, deviceInfo, requestBody)
            val responseEntity = uxCenterManager.fetchVersionResponse(requestEntity)
            UxLog.debugWithException("Color", TAG, "Version Response Entity: $responseEntity")
            return responseEntity
        }
    }
}
