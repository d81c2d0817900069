/*
 * Builds per-user storage paths for themes, the applying area and fonts, creates those directories
 * with wide permissions, and moves data into and out of them. Paths come from the current user ID:
 * user 0 uses the bare root and higher users get a numbered subdirectory. Content arrives either
 * as a font file copied from a content Uri to a temp name and then renamed by renameTempFont, or
 * as a zip stream that unZipUriFile hands to unzipFile. For cleanup, toArrayListWithSplit builds
 * the segment lists that deleteFileWithRetain matches against, and deleteSpecifiedFiles removes
 * explicit paths. The object holds no state, and most methods catch exceptions, log them and
 * report failure as false.
 */
package com.oplus.theme

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.oplus.lordenor.common.IoUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.common.FileUtils
import com.oplus.wrapper.os.UserHandle
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.attribute.PosixFilePermissions
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

/**
 * Theme data package operation tool utility
 */
object DalmeRexManager {

    /**
     * The root directory of theme storage
     */
    fun getThemeRootDir(userId: Int = -1): String {
        // A negative ID, including the default -1, means the calling user; e.g. 12 gives
        // "/data/theme/12", while 0 gives "/data/theme".
        var targetUserId = userId
        if (targetUserId < 0) {
            targetUserId = UserHandle.myUserId()
        }
        if (targetUserId > 0) {
            return "/data/theme${File.separator}$targetUserId"
        }
        return "/data/theme"
    }

    /**
     * Temporary storage sub-path during the application process
     */
    fun getThemeApplyDir(userId: Int = -1): String {
        // Same user resolution as getThemeRootDir; user 12 maps to "/data/theme/applying/12" and
        // user 0 to "/data/theme/applying".
        var targetUserId = userId
        if (targetUserId < 0) {
            targetUserId = UserHandle.myUserId()
        }
        if (targetUserId > 0) {
            return "/data/theme${File.separator}applying${File.separator}$targetUserId"
        }
        return "/data/theme${File.separator}applying"
    }


    /**
     * The root directory of font storage
     */
    private fun getFontRootDir(userId: Int = -1): String {
        // Same user resolution as the theme paths, so user 0 shares the bare font root and user 12
        // gets a "12" subdirectory under it.
        var targetUserId = userId
        if (targetUserId < 0) {
            targetUserId = UserHandle.myUserId()
        }
        if (targetUserId > 0) {
            return "/data/format_unclear/font${File.separator}$targetUserId"
        }
        return "/data/format_unclear/font"
    }

    /**
     * Check and create the required subdirectories in the theme application product
     */
    fun checkThemeDirExist() {
        try {
            val usrId = UserHandle.myUserId()
            val themeRootDirPath = getThemeRootDir(usrId)
            // For user 0 the roots are the bare shared directories, so only secondary users get
            // their own theme and font root created here.
            if (usrId > 0) {
                File(themeRootDirPath).apply {
                    if (!this.exists()) {
                        this.mkdirs()
                        // Permissions are applied only to the leaf; any parents created by mkdirs
                        // keep their default mode.
                        changeFileMod775(this)
                    }
                }
                File(getFontRootDir(usrId)).apply {
                    if (!this.exists()) {
                        this.mkdirs()
                        setFilePermission(this)
                    }
                }
            }

            val themeApplyDirPath = getThemeApplyDir(usrId)
            val themeApplyDir = File(themeApplyDirPath)
            if (usrId > 0) {
                // For user 12 this parent is "/data/theme/applying", which must exist and be
                // opened up before the per-user subdirectory below.
                themeApplyDir.parentFile.apply {
                    if (!this.exists()) {
                        this.mkdirs()
                        setFilePermission(this)
                    }
                }
            }
            // Runs for every user, so user 0 gets "/data/theme/applying" created here.
            if (!themeApplyDir.exists()) {
                themeApplyDir.mkdirs()
                setFilePermission(themeApplyDir)
            }
        } catch (e: Exception) {
            UxLog.errorWithException(
                "Theme",
                "DalmeRexManager",
                "check theme dir exist error:$e",
                exception = e
            )
        }
    }

    /**
     * Grant a permission set that includes read and write access for all users
     */
    @SuppressLint("SetWorldReadable", "SetWorldWritable")
    private fun setFilePermission(filePath: File) {
        // A path that does not exist is skipped silently, so calling this after a failed create or
        // rename does nothing.
        if (filePath.exists()) {
            try {
                // Passing false for ownerOnly applies each flag to owner, group and others alike.
                filePath.setReadable(true, false)
                filePath.setWritable(true, false)
                filePath.setExecutable(true, false)
            } catch (e: SecurityException) {
                UxLog.errorWithException(
                    "Theme",
                    "DalmeRexManager",
                    "setFilePermission $filePath err, $e",
                    exception = e
                )
            }
        }
    }

    /**
     * Change the read and write permission settings for the file
     */
    fun changeFileMod775(file: File) {
        try {
            if (file.exists()) {
                // rwxrwxr-x is mode 775: full access for owner and group, read and traverse for
                // others. Only this path changes, not its children.
                val permissions = PosixFilePermissions.fromString("rwxrwxr-x")
                Files.setPosixFilePermissions(Paths.get(file.absolutePath), permissions)
            }
        } catch (e: Exception) {
            UxLog.error("Theme", "DalmeRexManager", "changeModFile : $e")
        }
    }

    /**
     * Copy all files from the theme source folder to the target folder (including subfolders)
     */
    fun copyDirectory(srcDir: String, dstDir: String): Boolean {
        var success = false
        // The top-level listing is done up front; an empty or unreadable source returns false
        // without creating dstDir.
        var srcFiles = FileUtils.listDirFiles(srcDir)
        if (srcFiles == null || srcFiles.isEmpty()) {
            UxLog.debug("Theme", "DalmeRexManager", "copyDirectory srcDir $srcDir has not child items")
            return success
        }
        val copyList: ArrayList<CopyDirPair> = arrayListOf()
        // copyList works as a stack: the last pair is processed next, so the copy runs depth
        // first. srcFiles always holds the listing for the current dirPair.
        var dirPair = CopyDirPair(srcDir, dstDir)
        copyList.add(dirPair)
        try {
            success = true
            while (copyList.size > 0) {
                // remove matches by data-class equality, so it drops the first pair equal to the
                // current one.
                copyList.remove(dirPair)
                val subDstDir = File(dirPair.dstDir)
                if (!subDstDir.exists()) {
                    subDstDir.mkdirs()
                    changeFileMod775(subDstDir)
                }
                if (srcFiles != null && srcFiles.isNotEmpty()) {
                    for (itemFile in srcFiles) {
                        val name = itemFile.name
                        // Subdirectories are queued instead of recursing; their destinations are
                        // created when they are popped.
                        if (itemFile.isDirectory) {
                            val sub = CopyDirPair(
                                dirPair.srcDir + File.separator + name,
                                dirPair.dstDir + File.separator + name
                            )
                            copyList.add(sub)
                        } else {
                            val dstFile = File(dirPair.dstDir + File.separator + name)
                            val copyResult = FileUtils.copyFile(itemFile, dstFile)
                            // One failed file makes the overall result false, but copying goes on
                            // with the remaining files.
                            success = success && copyResult
                            changeFileMod775(dstFile)
                        }
                    }
                }
                if (copyList.size > 0) {
                    dirPair = copyList.last()
                    // The next listing is loaded here so the loop head can work on the new
                    // dirPair; a null listing just creates the destination and copies nothing.
                    srcFiles =  FileUtils.listDirFiles(dirPair.srcDir)
                }
            }
        } catch (e: Exception) {
            UxLog.errorWithException(
                "Theme",
                "DalmeRexManager",
                "copyDirectory err: $e",
                exception = e
            )
            // Any exception marks the whole copy as failed, even if files were already written.
            success = false
        }
        return success
    }

    /**
     * Copy the font file behind the uri to the temporary customized font file
     * Saves at: /data/format_unclear/font/Customized-Temp.ttf
     */
    fun copyFontFile(uri: Uri, cr: ContentResolver): Boolean {
        var success = false
        var parcelDesc: ParcelFileDescriptor? = null
        var fis: FileInputStream? = null
        var fos: FileOutputStream? = null
        try {
            // A null descriptor returns straight away; finally still runs but has nothing open to
            // close.
            parcelDesc = cr.openFileDescriptor(uri, "r")
            if (parcelDesc == null) {
                return false
            }
            fis = FileInputStream(parcelDesc.fileDescriptor)
            // getFontRootDir() with no argument resolves to the calling user's font root.
            val targetFile = File(
                getFontRootDir() + File.separator + "Customized-Temp.ttf"
            )
            // An existing temp file is removed first so a shorter font cannot leave trailing bytes
            // from an earlier copy.
            if (targetFile.exists()) {
                targetFile.delete()
            }
            targetFile.createNewFile()
            fos = FileOutputStream(targetFile)
            // Copies in 5 KiB chunks until read reports -1 at end of stream.
            val byteArray = ByteArray(5 * 1024)
            var len: Int
            while (true) {
                len = fis.read(byteArray)
                if (len == -1) {
                    break
                }
                fos.write(byteArray, 0, len)
                fos.flush()
            }
            // Only set once the whole stream has been copied; a partial temp file may stay on disk
            // after an error.
            success = true
        } catch (e: Exception) {
            success = false
            UxLog.errorWithException(
                "Theme",
                "DalmeRexManager",
                "copyFontFile error: $e",
                exception = e
            )
        } finally {
            // Closed in reverse order of opening: output, then input, then the descriptor they
            // read from.
            IoUtils.closeQuietly(fos, "DalmeRexManager")
            IoUtils.closeQuietly(fis, "DalmeRexManager")
            IoUtils.closeQuietly(parcelDesc, "DalmeRexManager")
        }
        return success
    }

    /**
     * Delete the personalized font source files
     * /data/format_unclear/font/Customized-Regular.ttf
     */
    fun deleteCustomizedFont(): Boolean {
        var result = false
        try {
            val targetFile = File(
                getFontRootDir() + File.separator + "Customized-Regular.ttf"
            )
            if (targetFile.exists()) {
                // Returns the delete result; a missing file counts as success so callers can treat
                // "already gone" as done.
                result = targetFile.delete()
            } else {
                result = true
                UxLog.debug("Theme", "DalmeRexManager", "deleteCustomizedFont, $targetFile does not exist")
            }
        } catch (e: Exception) {
            result = false
            UxLog.errorWithException(
                "Theme",
                "DalmeRexManager",
                "deleteCustomizedFont error: $e",
                exception = e
            )
        }
        return result
    }

    /**
     * Rename the temporary font file
     * /data/format_unclear/font/Customized-Temp.ttf
     * to Customized-Regular.ttf
     */
    fun renameTempFont(): Boolean {
        var result = false
        try {
            val tempFile =
                File(getFontRootDir() + File.separator + "Customized-Temp.ttf")
            val targetFile =
                File(getFontRootDir() + File.separator + "Customized-Regular.ttf")
            // Takes the temp file written by copyFontFile and renames it to Customized-Regular.ttf
            // in the same font root; a missing temp file makes renameTo return false.
            result = tempFile.renameTo(targetFile)
            // Runs even after a failed rename; it only changes permissions on an existing target.
            setFilePermission(targetFile)
        } catch (e: Exception) {
            result = false
            UxLog.errorWithException(
                "Theme",
                "DalmeRexManager",
                "renameTempFont, err: $e",
                exception = e
            )
        }
        return result
    }

    /**
     * Temporary directory for unzipping; its content is cleared when isClearCache is true
     */
    fun getUnzipTempPath(context: Context, isClearCache: Boolean = false): String {
        val unzipTempPath = "${context.filesDir.absolutePath}${File.separator}oplus_theme"
        // Without clearing, the path is returned and the directory is not created.
        if (!isClearCache) {
            return unzipTempPath
        }
        try {
            val unzipTempDir = File(unzipTempPath)
            if (!unzipTempDir.exists()) {
                val res = unzipTempDir.mkdirs()
                if (!res) {
                    UxLog.error("Theme", "DalmeRexManager", "$unzipTempPath mkdirs failed")
                }
            } else {
                // Only the children are removed, so the directory itself stays for callers holding
                // this path.
                unzipTempDir.listFiles()?.let {
                    for (item in it) {
                        item.deleteRecursively()
                    }
                }
            }
        } catch (e: Exception) {
            UxLog.error("Theme", "DalmeRexManager", "getUnzipTempPath occur error: $e")
        }
        // Returned even after a failed mkdirs or delete, so callers must check the directory
        // themselves.
        return unzipTempPath
    }

    /**
     * Decompress the theme package to a specified location
     */
    fun unZipUriFile(uri: Uri, cr: ContentResolver, targetPath: String): Boolean {
        var result = false
        var zis: ZipInputStream? = null
        var parcelDesc: ParcelFileDescriptor? = null
        var inputStr: FileInputStream? = null
        try {
            parcelDesc = cr.openFileDescriptor(uri, "r")
            if (parcelDesc == null) {
                return false
            }
            inputStr = FileInputStream(parcelDesc.fileDescriptor)

            val dstPathFile = File(targetPath)
            if (!dstPathFile.exists()) {
                // A failed mkdirs is only logged; writes in unzipFile will then fail and return
                // false.
                if (!dstPathFile.mkdirs()) {
                    UxLog.error("Theme", "DalmeRexManager", "unZipUriFile, $targetPath mkdirs fail")
                }
            }
            zis = ZipInputStream(inputStr)
            // unzipFile catches its own exceptions, so this catch covers only opening the
            // descriptor and streams.
            result = unzipFile(zis, targetPath)
        } catch (e: IOException) {
            result = false
            UxLog.errorWithException(
                "Theme",
                "DalmeRexManager",
                "unZipUriFile error: $e",
                exception = e
            )
        } finally {
            IoUtils.closeQuietly(zis, "DalmeRexManager")
            IoUtils.closeQuietly(inputStr, "DalmeRexManager")
            IoUtils.closeQuietly(parcelDesc, "DalmeRexManager")
        }
        return result
    }

    /**
     * Extract the entries of the zip stream into dstPath
     */
    @Suppress("LocalVariableName")
    fun unzipFile(zis: ZipInputStream, dstPath: String): Boolean {
        val byteArray = ByteArray(1024)
        var len: Int
        var fos: FileOutputStream? = null
        try {
            var zipEntry: ZipEntry? = zis.getNextEntry()
            // An archive with no entries (or a non-zip stream) reports failure instead of an empty
            // success.
            if (zipEntry == null) {
                UxLog.debug("Theme", "DalmeRexManager", "unzip failed, first zipEntry is null")
                return false
            }

            // Entries must not be written outside of dstPath
            val dstCanonicalPath = File(dstPath).canonicalPath + File.separator
            while (zipEntry != null) {
                val fileName = zipEntry.name
                // Canonical resolution folds ".." segments, so an entry named "../a" resolves
                // outside dstPath and is skipped, not written.
                if (!File(dstPath + File.separator + fileName).canonicalPath.startsWith(dstCanonicalPath)) {
                    UxLog.error("Theme", "DalmeRexManager", "unzipFile, skip entry outside of $dstPath")
                    zipEntry = zis.getNextEntry()
                    continue
                }
                if (zipEntry.isDirectory) {
                    // Drop the trailing separator of the directory entry name
                    val subDir = File(dstPath + File.separator
                            + fileName.substring(0, fileName.length - 1))
                    val mkRes = subDir.mkdirs()
                    UxLog.debug("Theme", "DalmeRexManager", "$subDir mkdirs result $mkRes")
                } else {
                    val entryFile = File(dstPath + File.separator + fileName)
                    // Parents are created here because a file entry can appear without an earlier
                    // directory entry for its folder.
                    entryFile.parentFile?.let {
                        if (!it.exists()) {
                            val mkdirRes = it.mkdirs()
                            UxLog.debug("Theme", "DalmeRexManager", "parentFile $it mkdirs, $mkdirRes")
                        }
                    }
                    // createNewFile returns false when the file already exists; FileOutputStream
                    // then overwrites it.
                    val createEntryFile = entryFile.createNewFile()
                    UxLog.debug("Theme", "DalmeRexManager", "entryFile $entryFile createNewFile, $createEntryFile")

                    fos = FileOutputStream(entryFile)
                    // ZipInputStream.read returns -1 at the end of the current entry, not the
                    // archive, so this copies one entry.
                    while (zis.read(byteArray).also { len = it } != -1) {
                        fos.write(byteArray, 0, len)
                        fos.flush()
                    }
                    // Each entry's stream is closed before the next; the finally block only covers
                    // an entry interrupted by an exception.
                    IoUtils.closeQuietly(fos, "DalmeRexManager")
                }
                zipEntry = zis.getNextEntry()
            }
        } catch (e: Exception) {
            UxLog.error("Theme", "DalmeRexManager", "unzipFile error: $e")
            return false
        } finally {
            IoUtils.closeQuietly(fos, "DalmeRexManager")
        }
        // Also true when some entries were skipped by the path check.
        return true
    }

    private fun isUserIdDirectory(fileName: String): Boolean {
        // Accepts any string that parses as an Int, including "-3"; a digit string too large for
        // Int, such as "99999999999", returns false.
        var result = false
        try {
            fileName.toInt()
            result = true
        } catch (e: NumberFormatException) {
            result = false
        }
        return result
    }

    /**
     * Generate a keep array
     */
    fun toArrayListWithSplit(
        retainFiles: List<String>?,
        retainDirRoot: List<String>?
    ): ArrayList<List<String>> {
        val total = ArrayList<List<String>>()
        UxLog.debug(
            "Theme",
            "DalmeRexManager",
            "retainFiles = $retainFiles, retainDirRoot = $retainDirRoot"
        )
        // Caller roots replace the defaults entirely; only when none are given are "applying" and
        // the default roots used.
        if (retainDirRoot != null && retainDirRoot.isNotEmpty()) {
            for (item in retainDirRoot) {
                // Each path becomes its segment list, e.g. "12/wallpaper" gives ["12",
                // "wallpaper"].
                total.add(item.split(File.separator))
            }
        } else {
            total.add("applying".split(File.separator))
            for (item in DalmeRexManagerKt.DEFAULT_RETAIN_ROOTS) {
                total.add(item.split(File.separator))
            }
        }
        // Retained files are always appended after the roots, whichever roots were chosen.
        if (retainFiles != null && retainFiles.isNotEmpty()) {
            for (item in retainFiles) {
                total.add(item.split(File.separator))
            }
        }
        return total
    }

    /**
     * Handle multiple-layer retention array matching logic
     * Return values: 0 (completely discard), 1 (need deeper analysis), 2 (end of match)
     */
    private fun getRetainState(fileName: String, retainArray: ArrayList<List<String>>): Int {
        var matchRs = 0
        // Matching is by name at any depth, not by position, and a later list overrides an earlier
        // match. With [["applying"], ["12", "wallpaper"]]: "12" gives 1, "wallpaper" gives 2,
        // "other" gives 0.
        for (item in retainArray) {
            if (item.contains(fileName)) {
                matchRs = if (item.last().equals(fileName)) {
                    2
                } else {
                    1
                }
            }
        }
        return matchRs
    }

    /**
     * Hierarchical Retention Logic Mechanism
     * In order to achieve permission level, it ensures that users can only delete content related to their own user ID
     * @param dir 检索的根目录
     * @param retainArray 保留数组
     */
    fun deleteFileWithRetain(dir: String, retainArray: ArrayList<List<String>>): Boolean {
        var success  = false
        try {
            success = true
            // Counts retain entries still to be found; each full match (state 2) decrements it and
            // the walk stops when it reaches zero.
            var leftRetainSize = retainArray.size
            val taskList: ArrayList<String> = arrayListOf()
            taskList.add(dir)
            // An ID of 0 or below is treated as the main user, whose top level holds other users'
            // numeric directories.
            var isMainUser = UserHandle.myUserId() <= 0
            UxLog.debug(
                "Theme",
                "DalmeRexManager",
                "leftRetainSize = $leftRetainSize, isMainUser = $isMainUser"
            )
            while (leftRetainSize > 0 && taskList.size != 0) {
                // taskList is used as a stack, so directories are walked depth first.
                val taskPath = taskList.last()
                taskList.remove(taskPath)
                val listFiles = FileUtils.listDirFiles(taskPath)
                if (listFiles == null || listFiles.isEmpty()) {
                    UxLog.debug(
                        "Theme",
                        "DalmeRexManager",
                        "$taskPath, listFiles are null or empty"
                    )
                    continue
                }
                for (itemFile in listFiles) {
                    val itemPath = itemFile.name
                    UxLog.debug("Theme", "DalmeRexManager", "deleteFileWithRetain, itemFile $itemFile, $itemPath")
                    /**
                     * Process the main user's their own files in the theme directory
                     *         ├─ applying
                     *         ├─ 0
                     *         │    ├─ ...
                     *         ├─ 12
                     *         │    ├─ ...
                     *         ├─ ...
                     * Do not process numeric subdirectories at the current level.
                     */
                    if (isMainUser && itemFile.isDirectory && isUserIdDirectory(itemFile.name)) {
                        continue
                    }
                    // Once every retain entry has matched, the remaining siblings at this level
                    // are deleted without being matched.
                    if (leftRetainSize == 0) {
                        success = success and itemFile.deleteRecursively()
                        UxLog.debug("Theme", "DalmeRexManager", "deleteRecursively retain 0 $success, $itemFile")
                        continue
                    }
                    when(getRetainState(itemFile.name, retainArray)) {
                        0 -> {
                            // Names matching no segment are deleted together with everything below
                            // them.
                            success = success and itemFile.deleteRecursively()
                            UxLog.debug("Theme", "DalmeRexManager", "deleteRecursively $success, $itemFile")
                        }
                        // A partial match on a plain file is neither deleted nor kept track of;
                        // only directories are descended into.
                        1 -> if (itemFile.isDirectory) {
                            taskList.add(itemFile.absolutePath)
                        }
                        // A full match keeps the item and its whole subtree, since it is never
                        // queued.
                        2 -> --leftRetainSize
                        else -> {}
                    }
                }
                // The numeric-directory skip applies only to the first listing, the top of dir.
                if (isMainUser) {
                    isMainUser = false
                }
            }
        } catch (e: Exception) {
            success = false
            UxLog.errorWithException(
                "Theme",
                "DalmeRexManager",
                "deleteFileWithRetain err: $e",
                exception = e
            )
        }
        return success
    }

    /**
     * 删除指定的文件列表
     * @param parentPath 文件列表的父目录，拼接 parentPath 目录和 deleteFiles 字符串获得绝对磁盘路径。
     * 若此参数为空，则认为 deleteFiles中的每个字符串存储的都是绝对磁盘路径。
     * @param deleteFiles 被删除的文件列表
     */
    fun deleteSpecifiedFiles(parentPath: String?, deleteFiles: List<String>?): Boolean {
        var success  = false
        try {
            if (deleteFiles == null || deleteFiles.isEmpty()) {
                success = true
                UxLog.debug("Theme", "DalmeRexManager", "deleteSpecifiedFiles deleteFiles is null or empty")
                return success
            }
            success = true
            for (item in deleteFiles) {
                // Without parentPath each entry must already be an absolute path; otherwise it is
                // joined under parentPath.
                var delFile = if (parentPath.isNullOrEmpty()) {
                    File(item)
                } else {
                    File(parentPath + File.separator + item)
                }
                // Only these two exact paths are protected; File drops a trailing separator, so
                // "/data/theme/" is caught too, but per-user roots such as "/data/theme/12" are
                // not.
                if (delFile.absolutePath == "/data/theme" || delFile.absolutePath == "/data/theme${File.separator}applying") {
                    continue
                }
                // Missing paths are skipped and do not affect the result.
                if (!delFile.exists()) {
                    UxLog.debug("Theme", "DalmeRexManager", "deleteSpecifiedFiles, $delFile does not exist")
                    continue
                }
                val delResult = delFile.deleteRecursively()
                UxLog.debug("Theme", "DalmeRexManager", "deleteSpecifiedFiles $delFile, success $delResult")
                // One failed delete makes the result false, but the remaining entries are still
                // tried.
                success = success && delResult
            }
        } catch (e: Exception) {
            success = false
            UxLog.errorWithException(
                "Theme",
                "DalmeRexManager",
                "deleteSpecifiedFiles err: $e",
                exception = e
            )
        }
        return success
    }

    /**
     * 文件复制功能数据类
     */
    data class CopyDirPair(val srcDir: String, val dstDir: String)
}
