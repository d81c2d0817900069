/*
 * Defines the column names and the CREATE TABLE statement for download-task tables in an SQLCipher
 * database, with one table per package name and module pair. buildTableName turns that pair into
 * the table name, and both other methods use it. createTable first asks tableExists and creates
 * the table only when that probe fails. tableExists does not read any schema catalog: it runs a
 * count query and treats any exception as "table absent".
 */
package app.download.db

import android.database.Cursor
import net.sqlcipher.database.SQLiteDatabase

object DownloadTable {

    /**
     * Placeholder name only: createTable writes its SQL against this text and then swaps every
     * occurrence for the real per-package table name.
     */
    private const val TABLE = "DownloadInfo"

    /**
     * 任务ID
     */
    const val TASK_ID: String = "taskID"

    /**
     * 资源
     */
    const val RESOURCE: String = "resource"


    /**
     * 下载状态
     */
    const val DOWNLOAD_STATUS: String = "download_status"

    /**
     * 任务状态
     */
    const val TASK_STATUS: String = "task_status"

    /**
     * 资源版本号
     */
    const val VERSION: String = "version"


    /**
     * 原因
     */
    const val REASON: String = "reason"


    /**
     * 下载 URL
     */
    const val URL: String = "url"

    /**
     * 本地已下载的文件的路径
     */
    const val DOWNLOAD_FILE: String = "localPath"

    /**
     * 解压后所在的目录
     */
    const val UNZIP_DIR: String = "unzip_dir"

    /**
     * 当前已经下载完的字节数
     */
    const val DOWNLOAD_BYTE: String = "downloadByte"

    /**
     * 总字节数
     */
    const val TOTAL_BYTE: String = "totalByte"

    /**
     * 最后修改时间
     */
    const val LAST_MODIFY_TIME: String = "lastModifyTime"


    /**
     * 是否启用分段下载
     */
    const val ENABLE_PARTIAL_DOWNLOAD = "enablePartialDownload"

    /**
     * 应用包名
     */
    const val PACKAGE_NAME = "packageName"

    /**
     * 模块名
     */
    const val MODULE: String = "module"


    /**
     * 下载 ID
     */
    const val DOWNLOAD_ID = "downloadID"

    /**
     * 文件 MD5 值
     */
    const val MD5 = "md5"

    /**
     * 其他参数
     */
    const val OTHER_PARAM = "other_param"

    /**
     * 创建表格，表格已存在时返回 true，否则创建后返回 false
     */
    fun createTable(db: SQLiteDatabase, packageName: String, module: String): Boolean {
        val tableName = buildTableName(packageName, module)
        // The return value reports prior existence, so a caller gets true for an existing table
        // and false right after creating one.
        if (tableExists(db, packageName, module)) {
            return true
        }
        // The replace acts on the whole SQL string, so no column name may contain the placeholder
        // text, or that column would be renamed too.
        val sql = ("" +
                "CREATE TABLE $TABLE " +
                "($TASK_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "$RESOURCE TEXT, " +
                "$DOWNLOAD_STATUS INTEGER, " +
                "$TASK_STATUS INTEGER, " +
                "$VERSION TEXT, " +
                "$REASON INTEGER, " +
                "$URL TEXT," +
                "$DOWNLOAD_FILE TEXT, " +
                "$UNZIP_DIR TEXT, " +
                "$DOWNLOAD_BYTE INTEGER, " +
                "$TOTAL_BYTE INTEGER, " +
                "$LAST_MODIFY_TIME INTEGER, " +
                "$ENABLE_PARTIAL_DOWNLOAD INTEGER, " +
                "$PACKAGE_NAME TEXT, " +
                "$MODULE TEXT, " +
                "$DOWNLOAD_ID INTEGER, " +
                "$MD5 TEXT, " +
                "$OTHER_PARAM TEXT)").replace(TABLE, tableName)
        db.execSQL(sql)
        return false
    }

    /**
     * 表格是否存在
     */
    fun tableExists(db: SQLiteDatabase, packageName: String, module: String): Boolean {
        val tableName = buildTableName(packageName, module)
        var cursor: Cursor? = null
        try {
            // On a missing table the query throws and the catch reports false; any other failure,
            // such as a locked or unreadable database, is also reported as absent.
            cursor = db.rawQuery("select count(1) from $tableName ", null)
        } catch (e: Exception) {
            return false
        }
        // The cursor is closed only on the success path, because the failure path never obtains
        // one.
        cursor?.close()
        return true
    }

    /**
     * 返回表格的名字
     */
    fun buildTableName(packageName: String, module: String): String {
        // Only the package name is changed: for package "a.b.c" and module "m" the name is
        // "a_b_c_m". The module is inserted as-is and the name is not quoted in the SQL.
        return "${packageName.replace(".", "_")}_$module"
    }
}
