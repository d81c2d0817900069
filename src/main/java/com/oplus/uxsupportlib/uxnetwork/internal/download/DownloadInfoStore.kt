/*
 * Backs download state with a DownloadDao and implements DownloadStatusUpdater by forwarding each
 * update to the DAO and turning the changed-row count into a Boolean. The expectedStatus varargs
 * are passed through to the DAO unchanged. The two factories differ in the database they use and
 * in restoration: only the persistent store runs the startup pass that moves tasks left at status
 * 2 or 1 to status 3.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.download

import android.content.Context
import androidx.lifecycle.LiveData
import com.oplus.uxsupportlib.uxnetwork.internal.NetworkDatabase

/**
 * DownloadStatusUpdater 实现类，用于对 DownloadInfo 与 DownloadDao 进行操作
 */
internal class DownloadInfoStore private constructor(
    private val downloadDao: DownloadDao,
    restore: Boolean = false
) : DownloadStatusUpdater {

    /**
     * Runs inside the constructor, so the DAO reads and writes happen on the thread that calls the
     * factory. Byte counts and lastModifyTime are written back with their stored values, so only
     * the status changes.
     */
    init {
        if (restore) {
            downloadDao.getAll()
                .filter { info -> 2 == info.status 
                                    || 1 == info.status }
                .forEach { info ->
                    // 数据库中 PENDING 、RUNNING 的任务可能是上次未下载完成的，状态需要修改
                    downloadDao.updateStatusAndBytes(
                        id = info._id,
                        status = 3,
                        downloadedByte = info.downloadedByte,
                        totalByte = info.totalByte,
                        lastModifyTime = info.lastModifyTime
                    )
                }
        }
    }

    override fun updateProgress(
        id: Long,
        status: Int,
        downloadedByte: Long,
        totalByte: Long,
        lastModifyTime: Long,
        vararg expectedStatus: Int
    ): Boolean {
        // Returns true when at least one row changed and false when none did, for example when no
        // row has this id.
        return downloadDao.updateProgress(
            id,
            status,
            downloadedByte,
            totalByte,
            lastModifyTime,
            *expectedStatus
        ) > 0
    }

    override fun updateStatus(
        id: Long,
        status: Int,
        lastModifyTime: Long,
        resetBytes: Boolean,
        vararg expectedStatus: Int
    ): Boolean {
        // resetBytes picks the DAO method used for reset updates; otherwise only the status and
        // time are updated.
        return if (resetBytes) {
            downloadDao.updateStatusWithReset(id, status, lastModifyTime, *expectedStatus) > 0
        } else {
            downloadDao.updateStatus(id, status, lastModifyTime, *expectedStatus) > 0
        }
    }

    // region 下载任务操作方法
    fun insert(downloadInfo: DownloadInfo): Long {
        return downloadDao.insert(downloadInfo)
    }

    fun findById(id: Long): DownloadInfo? {
        return downloadDao.findById(id)
    }

    fun observeById(id: Long): LiveData<DownloadInfo?> {
        return downloadDao.observeById(id)
    }

    fun deleteByIds(vararg id: Long): Int {
        // The vararg array is turned into a list for the DAO, and the count it returns is passed
        // on unchanged.
        return downloadDao.deleteByIds(id.toList())
    }
    // endregion

    companion object {
        /**
         * 创建持久化到文件的 DownloadInfoStore 实例，需注意应传入 ApplicationContext
         */
        fun persistent(context: Context): DownloadInfoStore {
            // Only this factory passes restore = true.
            return DownloadInfoStore(
                NetworkDatabase.getOrCreatePersistent(context).getDownloadInfoDao(),
                true
            )
        }

        /**
         * 创建仅保存在内存中的 DownloadInfoStore 实例，需注意应传入 ApplicationContext
         */
        fun inMemory(context: Context): DownloadInfoStore {
            // restore keeps its default of false, so no restoration runs.
            return DownloadInfoStore(NetworkDatabase.getOrCreateInMemory(context).getDownloadInfoDao())
        }
    }
}
