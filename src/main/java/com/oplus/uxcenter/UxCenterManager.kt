/*
 * Exposes one shared UxCenterManager2 that validates arguments and forwards work to a
 * UxCenterManagerWrapper built from the application context. Most operations pass check a lambda
 * whose receiver is the wrapper, so the unqualified calls inside it resolve to the wrapper rather
 * than recursing into this class. registerListener and fetchVersionResponse take no packageName or
 * module, and they go to the wrapper without validation. getInstance creates the instance lazily
 * with double-checked locking.
 */
package com.oplus.uxcenter

import android.content.Context
import com.oplus.uxcenter.exception.UxCenterException
import com.oplus.uxcenter.manager.UxCenterManager2
import com.oplus.uxcenter.manager.UxCenterManagerWrapper
import app.resource.ResourceConfig
import app.version.ResultCallback

/**
 * Proxy object to interacts with UxCenter.
 */
class UxCenterManager(
    context: Context,
) : UxCenterManager2 {

    companion object {

        /**
         * Volatile so that a thread taking the unlocked fast path in getInstance sees an instance
         * written by another thread.
         */
        @Volatile
        private var instance: UxCenterManager? = null

        /**
         * Only the first call's context is used, and later calls get the cached instance whatever
         * context they pass. Storing applicationContext means the singleton does not hold a
         * shorter-lived context such as an Activity.
         */
        fun getInstance(context: Context): UxCenterManager {
            // The second null check under the lock stops two threads that both saw null from each
            // building an instance.
            return instance ?: synchronized(UxCenterManager::class.java) {
                instance ?: UxCenterManager(context.applicationContext).also {
                    this.instance = it
                }
            }
        }
    }

    // ============================================================================
    // Field
    // ============================================================================

    private val wrapper: UxCenterManager2 = UxCenterManagerWrapper(context)

    // ============================================================================
    // Implementations
    // ============================================================================

    override fun queryDownloadInfos(
        packageName: String,
        module: String,
        entity: List<UxDownloadRequestEntity>,
    ): List<Long> {
        // An empty packageName or module throws UxCenterException before the wrapper is reached;
        // otherwise the wrapper's list is returned unchanged.
        return check(packageName, module) {
            queryDownloadInfos(packageName, module, entity)
        }
    }

    override fun enqueueDownload(
        packageName: String,
        module: String,
        entity: UxDownloadRequestEntity,
    ): Long {
        return check(packageName, module) {
            enqueueDownload(packageName, module, entity)
        }
    }

    override fun updateDownloadProgress(packageName: String, module: String, taskId: Long) {
        check(packageName, module) {
            updateDownloadProgress(packageName, module, taskId)
        }
    }

    /**
     * Forwarded directly, because there is no packageName or module to check.
     */
    override fun registerListener(resource: ResourceConfig) {
        wrapper.registerListener(resource)
    }

    override fun updateDownloadState(packageName: String, module: String, taskId: Long) {
        check(packageName, module) {
            updateDownloadState(packageName, module, taskId)
        }
    }

    override fun saveConfig(packageName: String, module: String, config: UxCenterConfig) {
        check(packageName, module) {
            saveConfig(packageName, module, config)
        }
    }

    override fun deleteFile(packageName: String, module: String) {
        check(packageName, module) {
            deleteFile(packageName, module)
        }
    }

    override fun requestVersionInfo(
        type: Int,
        packageName: String,
        module: String,
        requestEntity: UxVersionRequestEntity,
        callback: ResultCallback,
    ) {
        check(packageName, module) {
            requestVersionInfo(type, packageName, module, requestEntity, callback)
        }
    }

    override fun saveVersionRequest(
        packageName: String,
        module: String,
        period: Long,
        pollingRequestEntity: UxVersionRequestEntity,
    ) {
        check(packageName, module) {
            saveVersionRequest(packageName, module, period, pollingRequestEntity)
        }
    }

    /**
     * Returns whatever the wrapper gives, including null, with no validation.
     */
    override fun fetchVersionResponse(requestEntity: UxVersionRequestEntity): UxVersionResponseEntity? {
        return wrapper.fetchVersionResponse(requestEntity)
    }

    override fun recordDownloadTime(
        packageName: String,
        module: String,
        taskId: Long,
    ) {
        check(packageName, module) {
            recordDownloadTime(packageName, module, taskId)
        }
    }

    override fun removeDownloadRecords(
        packageName: String,
        module: String,
        taskIds: List<Long>,
    ) {
        // Uses the same guard as the other package-scoped calls, and taskIds is passed on as
        // given, even when the list is empty.
        check(packageName, module) {
            removeDownloadRecords(packageName, module, taskIds)
        }
    }

    // ============================================================================
    // Helpers
    // ============================================================================

    /**
     * Rejects an empty packageName or module, then runs [block] on the wrapped manager.
     */
    fun <R> check(
        packageName: String,
        module: String,
        block: UxCenterManager2.() -> R,
    ): R {
        // Only the empty string is rejected, so a blank value such as a single space passes both
        // checks.
        if (packageName.isEmpty()) {
            throw UxCenterException("packageName cannot empty string")
        }
        if (module.isEmpty()) {
            throw UxCenterException("module cannot empty string")
        }
        // Runs block with wrapper as its receiver. For example, check("pkg", "m") {
        // deleteFile("pkg", "m") } calls wrapper.deleteFile and returns its result.
        return block.invoke(wrapper)
    }

}
