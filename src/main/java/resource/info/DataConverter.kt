/*
 * Turns provider cursors into ResourceConfig and DownloadInfoEntity lists, and builds the helper
 * strings and URIs used to query that provider. Both cursor readers look up every column by name,
 * walk all rows from the first one, and return an empty list for a null or empty cursor. An
 * exception inside the loop is logged and ends the walk, so the caller gets only the rows added
 * before it.
 */
package resource.info

import android.database.Cursor
import android.net.Uri
import android.util.Log
import app.download.db.DownloadInfoEntity
import app.resource.ResourceConfig

object DataConverter {

    fun cursorToResourceInfos(cursor: Cursor?): List<ResourceConfig> {
        val configs = ArrayList<ResourceConfig>()
        if (cursor == null || cursor.count < 1) {
            return configs
        }
        // Column names are read once. indexOf gives -1 for a name the cursor lacks, and the getter
        // then throws.
        val names = cursor.columnNames
        try {
            // moveToFirst is needed because a fresh cursor sits before the first row, and the
            // count check above guarantees at least one row.
            cursor.moveToFirst()
            do {
                val packageName = cursor.getString(names.indexOf("packageName"))
                val module = cursor.getString(names.indexOf("module"))
                // The remaining fields are assigned after construction, since the constructor
                // takes only the package name and module.
                val config = ResourceConfig(packageName, module)

                config.resourceDirectory = cursor.getString(names.indexOf("resourceDirectory"))
                config.downloadConfig = cursor.getString(names.indexOf("download_config"))
                config.downloadDir = cursor.getString(names.indexOf("download_dir"))
                config.autoCheckEntity = cursor.getString(names.indexOf("auto_check_entity"))

                configs.add(config)
            } while (cursor.moveToNext())
        } catch (e: Exception) {
            Log.i("ClassConvert", "convert cursor to ResourceInfoEntity failed, due to :$e")
        }
        return configs
    }

    fun cursorToDownloadInfos(cursor: Cursor?): List<DownloadInfoEntity> {
        val downloadInfos = ArrayList<DownloadInfoEntity>()
        if (cursor == null || cursor.count < 1) {
            return downloadInfos
        }
        val names = cursor.columnNames
        try {
            cursor.moveToFirst()
            do {
                val taskID = cursor.getLong(names.indexOf("taskID"))
                val resource = cursor.getString(names.indexOf("resource"))
                val downloadStatus = cursor.getInt(names.indexOf("download_status"))
                val taskStatus = cursor.getInt(names.indexOf("task_status"))
                // Version is stored as text and parsed to a Float, so a non-numeric value throws
                // and stops the conversion.
                val version = cursor.getString(names.indexOf("version")).toFloat()
                val reason = cursor.getInt(names.indexOf("reason"))
                val url = cursor.getString(names.indexOf("url"))
                val localPath = cursor.getString(names.indexOf("localPath"))
                val unzipDir = cursor.getString(names.indexOf("unzip_dir"))
                val downloadByte = cursor.getLong(names.indexOf("downloadByte"))
                val totalByte = cursor.getLong(names.indexOf("totalByte"))
                val lastModifyTime = cursor.getLong(names.indexOf("lastModifyTime"))

                val enableStringValue = cursor.getInt(names.indexOf("enablePartialDownload"))
                // Only 1, ENABLE_PARTIAL_DOWNLOAD, counts as enabled, and any other integer reads
                // as false.
                val enablePartialDownload = enableStringValue == 1

                val packageName = cursor.getString(names.indexOf("packageName"))
                val module = cursor.getString(names.indexOf("module"))
                val downloadID = cursor.getLong(names.indexOf("downloadID"))
                val md5 = cursor.getString(names.indexOf("md5"))
                val otherParam = cursor.getString(names.indexOf("other_param"))
                // Arguments are passed by position, so their order must match the
                // DownloadInfoEntity constructor.
                downloadInfos.add(
                    DownloadInfoEntity(
                        taskID,
                        resource,
                        downloadStatus,
                        taskStatus,
                        version,
                        reason,
                        url,
                        localPath,
                        unzipDir,
                        downloadByte,
                        totalByte,
                        lastModifyTime,
                        enablePartialDownload,
                        packageName,
                        module,
                        downloadID,
                        md5,
                        otherParam
                    )
                )

            } while (cursor.moveToNext())
        } catch (e: Exception) {
            Log.i("ClassConvert", "cursor convert to DownloadInfoEntity failed, due to :$e")
        }
        return downloadInfos
    }

    /**
     * Builds a parenthesized, comma-separated list, so [1, 2, 3] gives "(1 , 2 , 3)". The closing
     * parenthesis is added with the last element, so an empty list yields only "(".
     */
    fun listToString(dataList: List<*>): String {
        return try {
            val stringBuilder = StringBuilder()
            stringBuilder.append("(")
            for (i in dataList.indices) {
                stringBuilder.append(if (i == dataList.size - 1) "${dataList[i]})" else "${dataList[i]} , ")
            }
            stringBuilder.toString()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Appends the package name and module as two extra path segments to the download info URI.
     */
    fun buildUri(packageName: String, module: String): Uri {
        return Uri.parse("${DataConstant.getDownloadInfoUri()}/$packageName/$module")
    }
}
