/*
 * Builds an Uploader from a Retrofit instance and a NetworkConfiguration. It creates the
 * UploadService API through retrofit.create and takes the upload executor and optional URL mapper
 * from the configuration. It also keeps its own RequestQueue and a concurrent map of
 * UploadRunnable tasks keyed by string.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.upload

import api.UploadService
import com.oplus.uxsupportlib.uxnetwork.NetworkConfiguration
import com.oplus.uxsupportlib.uxnetwork.internal.util.LogUtils
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import retrofit2.Retrofit

class UploadClient(
    retrofit: Retrofit,
    private val mLogUtils: LogUtils,
    networkConfiguration: NetworkConfiguration
) : Uploader {

    private val apiClient: UploadService = retrofit.create(UploadService::class.java)
    private val executor: Executor = networkConfiguration.uploadExecutor
    private val requestQueue = RequestQueue()
    /**
     * Null when the configuration gives no mapper; resolveBaseUrl then returns a relative request
     * URL unchanged.
     */
    private val urlMapper: NetworkConfiguration.UrlMapper? = networkConfiguration.getUrlMapper()
    private val uploadTasks = ConcurrentHashMap<String, UploadRunnable>()

    companion object
}
