/*
 * Keeps download records in the DownloadDatabase DAO in step with tasks in a UxNetworkClient. Each
 * record has its own id (id) and also stores the client's task id (downloadId). Enqueue, cancel,
 * pause and resume therefore look up the record first and then act on the client with the stored
 * downloadId. The LiveData query writes status changes from the client back into the DAO while it
 * is observed, so the database follows the live task. The unzip directory is resolved under a
 * per-package, per-module root before a record is written.
 */
package com.oplus.uxcenter.manager

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.oplus.uxcenter.UxDownloadRequestEntity
import com.oplus.uxcenter.exception.UxCenterException
import com.oplus.lordenor.common.UxLog
import com.oplus.uxsupportlib.uxnetwork.NetworkConfiguration
import com.oplus.uxsupportlib.uxnetwork.UxNetworkClient
import app.download.db.DownloadDatabase
import app.download.db.DownloadInfoDao
import app.download.db.DownloadInfoEntity
import lordenor.download.DownloadRequest
import lordenor.download.DownloadTask
import app.http.HttpRequest
import app.http.Result2
import core.util.FileUtils
import java.io.File

internal class UxNetworkManager(context: Context) {

    /**
     * The client retries a request up to 3 times and runs its callbacks on a pool of 3.
     */
    private val networkManager: UxNetworkClient = UxNetworkClient.create(
        context, NetworkConfiguration.Builder()
            .setMaxRetries(3)
            .setCallbackPoolSize(3).build()
    )
    private val taskDao: DownloadInfoDao = DownloadDatabase.getInstance(context).downloadInfoDao()

    /**
     * Ids are matched against each record's own id, and the client is cancelled with the stored
     * downloadId values. Example: taskIds [1,2,3] with records only for 1 and 3 deletes those two,
     * cancels their client tasks and logs 2 as unmatched. The returned list holds the removed
     * records.
     */
    fun syncDownloadTasks(packageName: String, module: String, taskIds: List<Long>): List<DownloadInfoEntity> {
        val taskList = taskDao.queryByTaskIds(packageName, module, taskIds)
        val ids = mutableListOf<Long>()
        val realTaskIds = mutableListOf<Long>()
        taskList.forEach {
            ids.add(it.id)
            realTaskIds.add(it.downloadId)
        }
        taskDao.deleteByTaskIds(packageName, module, ids)
        networkManager.cancel(*realTaskIds.toLongArray())
        if (taskList.size != taskIds.size) {
            taskIds.filter { !ids.contains(it) }.forEach {
                UxLog.debug("UxCenterModule", "UxNetworkManager", "cancelDownload package:$packageName module:$module taskId:$it not match")
            }
        }
        return taskList
    }

    /**
     * Returns the deleted record, or null when none matched, in which case nothing is cancelled.
     */
    fun cancelDownload(packageName: String, module: String, taskId: Long): DownloadInfoEntity? {
        val downloadInfoEntity = taskDao.queryTask(packageName, module, taskId)
        if (downloadInfoEntity != null) {
            taskDao.deleteTask(packageName, module, taskId)
            networkManager.cancel(downloadInfoEntity.downloadId)
        } else {
            UxLog.debug("UxCenterModule", "UxNetworkManager", "pauseDownload not found taskId: $taskId")
        }
        return downloadInfoEntity
    }

    /**
     * The return value is a record id. With downloadId above 0 and a matching record, that record
     * is reused and its id is returned. Otherwise a new row is inserted and its insert result is
     * returned. The default downloadId of 0 always takes the insert path.
     */
    fun enqueueDownload(
        packageName: String,
        module: String,
        requestEntity: UxDownloadRequestEntity,
        downloadRequest: DownloadRequest,
        downloadId: Long = 0
    ): Long {
        // 以 /data/oplus/uxres/包名/模块 为根目录重新解析解压目录
        requestEntity.unzipDir = FileUtils.getCanonicalChildPath("/data/oplus/uxres${File.separator}${packageName}${File.separator}$module",
            requestEntity.unzipDir)
        // After canonical resolution a null unzipDir aborts the call before any directory, task or
        // record is created; createTaskEntity relies on this with its !!.
        val unzipDir: String = requestEntity.unzipDir ?: throw UxCenterException("cache dir not invalidate")
        //创建下载目录
        File(downloadRequest.savingFile.parent).also {
            if (!it.exists()) {
                it.mkdirs()
            }
        }
        // Only a positive id is looked up; 0 or a negative id goes straight to creating a new
        // record.
        val downloadInfo = if (downloadId > 0) {
            taskDao.queryTask(packageName, module, downloadId)
        } else {
            null
        }
        if (downloadInfo != null) {
            // 关闭之前的任务，启动新任务
            networkManager.cancel(downloadInfo.downloadId)
            taskDao.updateDownloadRecord(
                packageName, module, downloadInfo.id, downloadRequest.url, requestEntity.version,
                1, networkManager.enqueue(downloadRequest), downloadRequest.totalByte,
                downloadRequest.savingFile.path, unzipDir,
                System.currentTimeMillis(), 1000, requestEntity.md5, requestEntity.otherParam
            )
            return downloadInfo.id
        } else {
            // 新建下载记录
            return taskDao.insert(
                createTaskEntity(
                    downloadRequest, packageName, module,
                    networkManager.enqueue(downloadRequest), requestEntity
                ), true
            )
        }
    }

    /**
     * The taskId parameter is the client task id returned by enqueue; it is stored as the entity's
     * downloadId, and the record id is left at 0 for the DAO to assign.
     */
    private fun createTaskEntity(
        downloadRequest: DownloadRequest,
        packageName: String,
        module: String,
        taskId: Long,
        requestEntity: UxDownloadRequestEntity
    ): DownloadInfoEntity {
        val savePath = downloadRequest.savingFile.path
        return DownloadInfoEntity(
            0, requestEntity.resource, 1, 0, requestEntity.version, 1000,
            downloadRequest.url, savePath, requestEntity.unzipDir!!, 0, downloadRequest.totalByte,
            System.currentTimeMillis(), true, packageName, module, taskId, requestEntity.md5, requestEntity.otherParam
        )
    }

    fun upload(request: HttpRequest): Result2 {
        return networkManager.upload(request)
    }

    /**
     * Maps the sentinels 0 and -1 to null so that an unknown total does not overwrite the stored
     * value, e.g. a totalByte of -1 is passed to updateTaskStatus as null.
     */
    private fun toValidTaskId(taskId: Long): Long? {
        return if (taskId == 0L || taskId == -1L) {
            null
        } else {
            taskId
        }
    }

    /**
     * Marks the record with state 3 and then deletes the client task by its stored downloadId; a
     * missing record is only logged.
     */
    fun pauseDownload(packageName: String, module: String, downloadId: Long) {
        val taskEntity = taskDao.queryTask(packageName, module, downloadId)
        if (taskEntity != null) {
            if (packageName != taskEntity.packageName) {
                UxLog.debug("UxCenterModule", "UxNetworkManager", "pauseDownload package:$packageName and taskId:$downloadId not match")
                return
            }
            taskDao.updateState(packageName, module, downloadId, 3)
            networkManager.deleteTask(taskEntity.downloadId)
        } else {
            UxLog.debug("UxCenterModule", "UxNetworkManager", "pauseDownload not found taskId: $downloadId")
        }
    }

    fun queryDownloadTask(packageName: String, module: String, downloadId: Long): DownloadInfoEntity? {
        return taskDao.queryTask(packageName, module, downloadId)
    }

    fun queryDownloadTaskByResource(packageName: String, module: String, resource: String): DownloadInfoEntity? {
        return taskDao.queryByResource(packageName, module, resource)
    }

    /**
     * Returns null when findTaskId finds no client task for the record. Otherwise the mapped
     * LiveData writes status 2 and 5 with the downloaded bytes, and status 4 with 0 bytes, into
     * the record each time a value passes through the map. These writes therefore happen only
     * while the result is observed. Other statuses pass through unchanged.
     */
    fun queryDownloadTaskAsLiveData(packageName: String, module: String, downloadId: Long): LiveData<DownloadTask>? {
        var liveDataToObserve: LiveData<DownloadTask>? = null

        val taskId = taskDao.findTaskId(packageName, module, downloadId)
        if (taskId != null) {
            liveDataToObserve = Transformations.map(networkManager.observeTask(taskId.toLong())) {
                UxLog.info("UxCenterModule", "UxNetworkManager", "download task:$downloadId   status:${it.status}")
                when (it.status) {
                    2 -> {
                        taskDao.updateTaskStatus(
                            packageName, module, downloadId, 2,
                            it.downloadedByte,
                            toValidTaskId(it.totalByte)
                        )
                    }

                    4 -> {
                        taskDao.updateTaskStatus(
                            packageName, module, downloadId, 4, 0,
                            (toValidTaskId(it.totalByte))
                        )
                    }

                    5 -> {
                        taskDao.updateTaskStatus(
                            packageName, module, downloadId, 5,
                            it.downloadedByte,
                            toValidTaskId(it.totalByte)
                        )
                    }

                    else -> {}
                }
                it
            }
        } else {
            UxLog.debug("UxCenterModule", "UxNetworkManager", "queryDownloadTaskAsLiveData not found taskId: $downloadId")
        }
        UxLog.info("UxCenterModule", "UxNetworkManager", "queryDownloadTaskAsLiveData:${networkManager.getTaskInfo(downloadId)}", true)
        return liveDataToObserve
    }

    fun queryDownloadTasks(packageName: String, module: String): MutableList<DownloadInfoEntity> {
        // Passes 1 as the third filter argument, so only records matching that value for the
        // module are returned.
        return taskDao.queryByModule(packageName, module, 1)
    }

    fun clearTasks(packageName: String, module: String) {
        taskDao.deleteByModule(packageName, module)
    }

    /**
     * The state is written as 1 before the record is read back. The Boolean comes only from
     * networkManager.checkTask, and it stays false when the record is missing or belongs to
     * another package.
     */
    fun resumeDownload(packageName: String, module: String, downloadId: Long): Boolean {
        taskDao.updateState(packageName, module, downloadId, 1)
        val taskEntity = taskDao.queryTask(packageName, module, downloadId)
        var recoverSuccess = false
        if (taskEntity != null) {
            if (packageName != taskEntity.packageName) {
                UxLog.debug("UxCenterModule", "UxNetworkManager", "resumeDownload package:$packageName and taskId:$downloadId not match")
                return recoverSuccess
            }
            recoverSuccess = networkManager.checkTask(taskEntity.downloadId)
        } else {
            UxLog.debug("UxCenterModule", "UxNetworkManager", "resumeDownload not found taskId: $downloadId")
        }
        return recoverSuccess
    }

    companion object
}
