/*
 * Room declarations for DownloadInfo rows: reading all rows or one by id, inserting, deleting by
 * ids and three kinds of update. The conditional updates change a row only when its current status
 * is among expectedStatus and return how many rows changed, so 0 means the status check failed or
 * the id is absent.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.download

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

/**
 * Room DAO of the DownloadInfo table. An empty expectedStatus matches no row.
 */
@Dao
internal interface DownloadDao {
    @Query("SELECT * FROM DownloadInfo")
    fun getAll(): List<DownloadInfo>

    /**
     * Writes whatever the current status is and returns no count.
     */
    @Query("UPDATE DownloadInfo SET status = :status, downloadedByte = :downloadedByte, totalByte = :totalByte, lastModifyTime = :lastModifyTime WHERE _id = :id")
    fun updateStatusAndBytes(id: Long, status: Int, downloadedByte: Long, totalByte: Long, lastModifyTime: Long)

    @Query("UPDATE DownloadInfo SET status = :status, downloadedByte = :downloadedByte, totalByte = :totalByte, lastModifyTime = :lastModifyTime WHERE _id = :id AND status IN (:expectedStatus)")
    fun updateProgress(id: Long, status: Int, downloadedByte: Long, totalByte: Long, lastModifyTime: Long, vararg expectedStatus: Int): Int

    @Query("UPDATE DownloadInfo SET status = :status, lastModifyTime = :lastModifyTime WHERE _id = :id AND status IN (:expectedStatus)")
    fun updateStatus(id: Long, status: Int, lastModifyTime: Long, vararg expectedStatus: Int): Int

    /**
     * Same status check as updateStatus, and also sets downloadedByte to 0.
     */
    @Query("UPDATE DownloadInfo SET status = :status, lastModifyTime = :lastModifyTime, downloadedByte = 0 WHERE _id = :id AND status IN (:expectedStatus)")
    fun updateStatusWithReset(id: Long, status: Int, lastModifyTime: Long, vararg expectedStatus: Int): Int

    /**
     * Returns the new row id. The implementation binds an _id of 0 as NULL, so SQLite assigns one.
     */
    @Insert
    fun insert(downloadInfo: DownloadInfo): Long

    /**
     * Null when no row has this id.
     */
    @Query("SELECT * FROM DownloadInfo WHERE _id = :id")
    fun findById(id: Long): DownloadInfo?

    @Query("SELECT * FROM DownloadInfo WHERE _id = :id")
    fun observeById(id: Long): LiveData<DownloadInfo?>

    /**
     * Returns the number of rows deleted. Ids with no row are skipped.
     */
    @Query("DELETE FROM DownloadInfo WHERE _id IN (:ids)")
    fun deleteByIds(ids: List<Long>): Int
}
