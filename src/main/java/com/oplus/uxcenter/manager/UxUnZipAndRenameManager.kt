/*
 * Unpacks a downloaded zip into a target directory and then makes its content final. Entries are
 * extracted with a "_temp" marker, and afterwards every marked file in the tree is renamed to drop
 * the marker and given fixed permissions. The zip is deleted once both steps succeed, and also
 * when extraction fails, but it is kept when extraction succeeds and renaming fails. Renaming is
 * synchronized on the manager and takes an exclusive file lock on each file first.
 */
package com.oplus.uxcenter.manager

import android.content.Context
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.common.ZipUtils
import com.oplus.lordenor.common.ZipUtils.Permission
import app.download.db.DownloadDatabase
import java.io.File
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock

internal class UxUnZipAndRenameManager(mContext: Context) {

    private val taskDao = DownloadDatabase.getInstance(mContext).downloadInfoDao()

    /**
     * A missing key turns that permission off, because both its allowed and ownerOnly flags fall
     * back to false. Nothing is changed for a file that does not exist.
     */
    private fun applyPermissions(permissionHashMap: HashMap<String, Permission>, file: File): String {
        if (file.exists()) {
            file.setReadable(
                permissionHashMap["read_permission"]?.allowed ?: false, permissionHashMap["read_permission"]?.ownerOnly ?: false
            )
            file.setWritable(
                permissionHashMap["write_permission"]?.allowed ?: false, permissionHashMap["write_permission"]?.ownerOnly ?: false
            )
            file.setExecutable(
                permissionHashMap["execute_permission"]?.allowed ?: false, permissionHashMap["execute_permission"]?.ownerOnly ?: false
            )
        }
        return file.absolutePath
    }

    /**
     * Read and execute are granted to everyone (ownerOnly false), while write is granted to the
     * owner only.
     */
    private fun defaultPermissions(): HashMap<String, Permission> {
        val permissionHashMap = HashMap<String, Permission>(3)
        permissionHashMap["read_permission"] = Permission(
            true, false
        )
        permissionHashMap["write_permission"] = Permission(
            true, true
        )
        permissionHashMap["execute_permission"] = Permission(
            true, false
        )
        return permissionHashMap
    }

    @Synchronized
    private fun renameUnpackedFiles(unpackPath: String): Boolean {
        var fileLock: FileLock? = null
        var channelOfFiles: FileChannel? = null
        try {
            UxLog.verbose("UxCenterModule", "UxUnZipAndRenameManager", "${Thread.currentThread()}:RenameOnePackage dir: $unpackPath")
            val dest = File(unpackPath)
            dest.listFiles()?.forEach {
                if (it.isDirectory) {
                    renameUnpackedFiles(it.absolutePath)
                }
            }
            // 只处理文件名（不含扩展名）末尾带有"_temp"标记的文件
            val fileList = dest.listFiles { it.nameWithoutExtension.endsWith("_temp") }
            for (item in fileList) {
                val randomAccessFile = RandomAccessFile(item, "rw")
                randomAccessFile.seek(0)
                channelOfFiles = randomAccessFile.channel
                // The exclusive lock covers the whole file; without it the loop retries once a
                // second with no upper limit.
                fileLock = channelOfFiles.tryLock(0, Long.MAX_VALUE, false)
                while (fileLock == null) {
                    Thread.sleep(1000)
                    fileLock = channelOfFiles.tryLock(0, Long.MAX_VALUE, false)
                }
                // 去掉文件名末尾的"_temp"
                val fileName = item.nameWithoutExtension.subSequence(0, item.nameWithoutExtension.length - 5).toString() +
                    (if (item.extension.isEmpty()) "" else ".${item.extension}")
                val renameDest = File(item.parentFile.path + File.separator + fileName)
                // A failed rename releases the lock and stops at once with false, so files later
                // in the list keep their marker.
                if (!item.renameTo(renameDest)) {
                    fileLock.release()
                    channelOfFiles.close()
                    return false
                }
                applyPermissions(defaultPermissions(), renameDest)
                fileLock.release()
                channelOfFiles.close()
            }
            return true
        } catch (e: Exception) {
            UxLog.debug("UxCenterModule", "UxUnZipAndRenameManager", "${Thread.currentThread()}:rename error:${e.message}")
            fileLock?.release()
            channelOfFiles?.close()
        }
        return false
    }

    fun unzipAndRename(path: String, unzipDir: String, filterKey: String?): Boolean {
        return processPackage(path, unzipDir, filterKey)
    }

    private fun processPackage(zipPath: String, toLocation: String, filterKey: String?): Boolean {
        val unpackPath = unzipOnePackage(File(zipPath), toLocation, filterKey)
        // Renaming runs over the whole target directory, not only the path returned by unzip, so
        // marked files already present there are renamed too.
        if (unpackPath != null && renameUnpackedFiles(toLocation)) {
            ZipUtils.deleteZip(zipPath)
            return true
        }
        return false
    }


    private fun unzipOnePackage(zipFile: File, toLocation: String, filterKey: String?): String? {
        var unpackPath: String?
        if (zipFile.exists()) {
            UxLog.info("UxCenterModule", "UxUnZipAndRenameManager", "${Thread.currentThread()}:unzipOnePackage of $filterKey)}")
            // Passes "_temp" as the marker that renameUnpackedFiles later looks for, and
            // defaultPermissions() for both permission arguments.
            unpackPath =
                ZipUtils.unzip(zipFile.absolutePath, toLocation, null, "_temp", filterKey, defaultPermissions(), defaultPermissions())
            unpackPath?.let {
            } ?: run {
                UxLog.debug("UxCenterModule", "UxUnZipAndRenameManager", "${Thread.currentThread()}:unZip fail:${zipFile.absolutePath}")
                // A failed extraction deletes the zip, so it cannot be retried from the same file.
                ZipUtils.deleteZip(zipFile.absolutePath)
            }
            return unpackPath
        } else {
            UxLog.debug("UxCenterModule", "UxUnZipAndRenameManager", "${Thread.currentThread()}:unZip: path is not exit:${zipFile.absolutePath}")
        }
        return null
    }


    companion object
}
