/*
 * Reads and writes download records through the content resolver; every call targets the URI
 * DataConverter builds for one package and module. Three private helpers run query, update and
 * delete, turning each selection argument into a string. The public methods build selections on
 * taskID, resource name or status, plus ContentValues for the columns they change. Query rows come
 * back as entities through DataConverter, and insert returns the new row's id taken from the URI
 * the resolver gives back.
 */
package app.download.db

import android.content.ContentValues
import android.content.Context
import resource.info.DataConverter

/**
 * Download records through ResourceInfoProvider (DataConverter.buildUri(pkg, module)).
 */
class DownloadInfoDao(private val context: Context) {

    private fun query(pkg: String, module: String, selection: String, vararg args: Any): MutableList<DownloadInfoEntity> {
        val cursor = context.contentResolver.query(
            DataConverter.buildUri(pkg, module), null, selection, args.map { it.toString() }.toTypedArray(), null
        )
        // The cursor is closed only after DataConverter has read it into entities. A null cursor
        // is handed to the converter as is, and nothing is closed.
        return DataConverter.cursorToDownloadInfos(cursor).toMutableList().also { cursor?.close() }
    }

    private fun update(pkg: String, module: String, values: ContentValues, selection: String, vararg args: Any) {
        context.contentResolver.update(DataConverter.buildUri(pkg, module), values, selection, args.map { it.toString() }.toTypedArray())
    }

    private fun delete(pkg: String, module: String, selection: String, vararg args: Any) {
        context.contentResolver.delete(DataConverter.buildUri(pkg, module), selection, args.map { it.toString() }.toTypedArray())
    }

    /**
     * One placeholder per id: ids 4 and 9 give the TASK_ID column IN (?,?).
     */
    private fun inIds(ids: List<Long>) = "${DownloadTable.TASK_ID} IN (${ids.joinToString(",") { "?" }})"

    /**
     * The spread passes the ids as separate arguments, so they line up with the placeholders in
     * order.
     */
    fun queryByTaskIds(pkg: String, module: String, ids: List<Long>) = query(pkg, module, inIds(ids), *ids.toTypedArray())

    fun deleteByTaskIds(pkg: String, module: String, ids: List<Long>) = delete(pkg, module, inIds(ids), *ids.toTypedArray())

    /**
     * Gives the first matching record, or null when no row has that taskID.
     */
    fun queryTask(pkg: String, module: String, id: Long) = query(pkg, module, "${DownloadTable.TASK_ID} = ?", id).firstOrNull()

    fun queryInfo(pkg: String, module: String, id: Long) = queryTask(pkg, module, id)

    fun deleteTask(pkg: String, module: String, id: Long) = delete(pkg, module, "${DownloadTable.TASK_ID} = ?", id)

    fun queryByResource(pkg: String, module: String, resource: String) =
        query(pkg, module, "${DownloadTable.RESOURCE} = ?", resource).firstOrNull()

    /**
     * Maps a row's taskID to its network downloadId, or null when the row is absent.
     */
    fun findTaskId(pkg: String, module: String, id: Long): Long? = queryTask(pkg, module, id)?.downloadId

    /** Records of the module in resource state [status]. */
    fun queryByModule(pkg: String, module: String, status: Int) =
        query(pkg, module, "${DownloadTable.DOWNLOAD_STATUS} = ?", status)

    fun queryInfos(pkg: String, module: String, status: Int): List<DownloadInfoEntity> = queryByModule(pkg, module, status)

    /** Drops the module's records whose network download failed for good. */
    fun deleteByModule(pkg: String, module: String) =
        delete(pkg, module, "${DownloadTable.TASK_STATUS} = ?", resource.info.DataConstant.DOWNLOAD_STATUS_FAILED)

    /**
     * Changes only the resource-state column of the matching row.
     */
    fun updateState(pkg: String, module: String, id: Long, state: Int) =
        update(pkg, module, ContentValues().apply { put(DownloadTable.DOWNLOAD_STATUS, state) }, "${DownloadTable.TASK_ID} = ?", id)

    fun updateTaskStatus(pkg: String, module: String, id: Long, status: Int, downloadedByte: Long, totalByte: Long?) =
        update(pkg, module, ContentValues().apply {
            put(DownloadTable.TASK_STATUS, status)
            put(DownloadTable.DOWNLOAD_BYTE, downloadedByte)
            // A null total leaves the stored total as it was, so progress updates can leave it
            // out.
            totalByte?.let { put(DownloadTable.TOTAL_BYTE, it) }
        }, "${DownloadTable.TASK_ID} = ?", id)

    fun updateDownloadRecord(
        pkg: String, module: String, id: Long, url: String, version: Float, status: Int, taskId: Long, totalByte: Long,
        localPath: String, unzipDir: String, lastModifyTime: Long, reason: Int, md5: String?, otherParam: String?
    ) = update(pkg, module, ContentValues().apply {
        put(DownloadTable.URL, url)
        // The version is stored in its string form, as insert also does: 1.5f becomes "1.5".
        put(DownloadTable.VERSION, version.toString())
        put(DownloadTable.DOWNLOAD_STATUS, status)
        put(DownloadTable.DOWNLOAD_ID, taskId)
        put(DownloadTable.TOTAL_BYTE, totalByte)
        put(DownloadTable.DOWNLOAD_FILE, localPath)
        put(DownloadTable.UNZIP_DIR, unzipDir)
        put(DownloadTable.LAST_MODIFY_TIME, lastModifyTime)
        put(DownloadTable.REASON, reason)
        // A null md5 or other param writes null into its column.
        put(DownloadTable.MD5, md5)
        put(DownloadTable.OTHER_PARAM, otherParam)
    }, "${DownloadTable.TASK_ID} = ?", id)

    /** Inserts the record (a new taskID unless [keepId] and the entity has one); returns its taskID. */
    fun insert(entity: DownloadInfoEntity, keepId: Boolean): Long {
        val values = ContentValues().apply {
            // The row id is sent only when keepId is set and the entity's id is positive;
            // otherwise the values carry no taskID.
            if (keepId && entity.id > 0) put(DownloadTable.TASK_ID, entity.id)
            put(DownloadTable.RESOURCE, entity.resource)
            put(DownloadTable.DOWNLOAD_STATUS, entity.downloadStatus)
            put(DownloadTable.TASK_STATUS, entity.taskStatus)
            put(DownloadTable.VERSION, entity.version.toString())
            put(DownloadTable.REASON, entity.reason)
            put(DownloadTable.URL, entity.url)
            put(DownloadTable.DOWNLOAD_FILE, entity.localPath)
            put(DownloadTable.UNZIP_DIR, entity.unzipDir)
            put(DownloadTable.DOWNLOAD_BYTE, entity.downloadByte)
            put(DownloadTable.TOTAL_BYTE, entity.totalByte)
            put(DownloadTable.LAST_MODIFY_TIME, entity.lastModifyTime)
            // The flag is stored as 1 or 0.
            put(DownloadTable.ENABLE_PARTIAL_DOWNLOAD, if (entity.enablePartialDownload) 1 else 0)
            put(DownloadTable.PACKAGE_NAME, entity.packageName)
            put(DownloadTable.MODULE, entity.module)
            put(DownloadTable.DOWNLOAD_ID, entity.downloadId)
            put(DownloadTable.MD5, entity.md5)
            put(DownloadTable.OTHER_PARAM, entity.otherParam)
        }
        val uri = context.contentResolver.insert(DataConverter.buildUri(entity.packageName, entity.module), values)
        // The new id is the URI's last path segment, so a URI ending in /12 gives 12. A null URI
        // or a non-numeric segment gives -1.
        return uri?.lastPathSegment?.toLongOrNull() ?: -1L
    }
}
