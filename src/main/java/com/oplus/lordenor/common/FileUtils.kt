/*
 * Lists directories, deletes or finalizes files whose base name carries "_temp", and copies
 * directory trees. All members live in the companion and are called like static methods.
 * renameTempFiles and copyDirectory both pass each written target to the private
 * setFilePermissions, and copyDirectory calls itself for subfolders and copyFile for plain files.
 * Most failures are logged through UxLog rather than thrown, and only copyFile returns a success
 * flag.
 */
package com.oplus.lordenor.common

import com.oplus.lordenor.common.IoUtils.closeQuietly
import com.oplus.lordenor.common.UxLog.TAG_COMMON
import com.oplus.lordenor.common.UxLog.errorWithException
import com.oplus.lordenor.common.UxLog.infoWithException
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

abstract class FileUtils {

    companion object {

        /**
         * Matches "_temp" anywhere in the base name and ignores the extension, so both
         * "a_temp_b.png" and "icon_temp.png" are deleted.
         */
        private fun isTempFileForRemoval(file: File): Boolean {
            return file.nameWithoutExtension.contains("_temp")
        }

        /**
         * Stricter than the removal test: only a base name ending in "_temp" counts, so
         * "icon_temp.png" is renamed but "a_temp_b.png" is not.
         */
        private fun isTempFileForRename(file: File): Boolean {
            return file.nameWithoutExtension.endsWith("_temp")
        }

        /**
         * Returns the entries of dir. It returns null if the path doesn't exist, if File.listFiles
         * gives null (as it does for a plain file), or if listing throws.
         */
        @JvmStatic
        fun listDirFiles(dir: String): Array<File>?{
            return try{
                val dirFile = File(dir)
                if(dirFile.exists()){
                    dirFile.listFiles()
                } else {
                    null
                }
            }catch (e: Exception){
                errorWithException(
                    TAG_COMMON,
                    "OplusFileUtils", "getDirItemFiles error: $e", exception = e)
                null
            }
        }

        /**
         * Deletes the top-level entries of sourceDir whose base name contains "_temp". It does not
         * recurse, and it ignores the result of delete(). A missing directory is only logged.
         */
        @JvmStatic
        fun removeTempFiles(sourceDir: String) {
            val dir = File(sourceDir)
            if (!dir.exists()) {
                infoWithException(
                    TAG_COMMON,
                    "OplusFileUtils",
                    "${Thread.currentThread()}:removeTempFilesInDirectory $sourceDir does not.exists."
                )
                return
            }
            val listFiles = dir.listFiles { file ->
                isTempFileForRemoval(
                    file
                )
            }
            for (file in listFiles) {
                file.delete()
            }
            infoWithException(
                TAG_COMMON,
                "OplusFileUtils",
                "${Thread.currentThread()}:Remove temp files in $sourceDir false."
            )
        }

        /**
         * The rename result is logged, not returned, so renameTempFiles goes on the same way
         * whether the rename worked or not.
         */
        private fun renameFile(sourceFile: File, targetFile: File) {
            if (!sourceFile.exists()) {
                infoWithException(
                    TAG_COMMON,
                    "OplusFileUtils",
                    "${Thread.currentThread()}:renameFile ${sourceFile.absolutePath} doesn't exist."
                )
                return
            }
            val renameResult = sourceFile.renameTo(targetFile)
            if (renameResult) {
                infoWithException(
                    TAG_COMMON,
                    "OplusFileUtils",
                    "${Thread.currentThread()}:renameFile ${sourceFile.absolutePath} to ${targetFile.absolutePath} successful"

                )
            } else {
                infoWithException(
                    TAG_COMMON, "OplusFileUtils",
                    "${Thread.currentThread()}:renameFile ${sourceFile.absolutePath} to ${targetFile.absolutePath} error"

                )
            }
        }

        /**
         * Renames each top-level entry whose base name ends in "_temp" to that name without the
         * suffix, gives it a .png extension, and opens its permissions.
         */
        @JvmStatic
        fun renameTempFiles(sourceDir: String) {
            val destDir = File(sourceDir)
            if (!destDir.exists()) {
                infoWithException(
                    TAG_COMMON,
                    "OplusFileUtils",
                    "${Thread.currentThread()}:Rename temp files in $sourceDir does not.exists."
                )
                return
            }
            infoWithException(
                TAG_COMMON,
                "OplusFileUtils",
                "${Thread.currentThread()}:Rename temp files in $sourceDir."
            )
            val listFiles = destDir.listFiles { file -> isTempFileForRename(file) }
            for (file in listFiles) {
                // Cuts off "_temp".length (5) characters, so "icon_temp" becomes "icon". The old
                // extension is dropped, so "icon_temp.jpg" also becomes "icon.png".
                val name = file.nameWithoutExtension.substring(0, file.nameWithoutExtension.length - "_temp".length)
                val targetFile = File("${destDir.absolutePath}/$name.png")
                renameFile(file, targetFile)
                // Applied to the target path, so when the rename failed and nothing exists there,
                // this call does nothing.
                setFilePermissions(targetFile)
            }
        }

        /**
         * set the [file] permissions
         */
        private fun setFilePermissions(file: File) {
            // Grants read and execute to all users (ownerOnly = false) but write only to the owner
            // (ownerOnly = true). A missing file is skipped.
            if(file.exists()) {
                file.setExecutable(true, false)
                file.setReadable(true, false)
                file.setWritable(true, true)
            }
        }
        /**
         * Recursively copies sourceDir into targetDir and overwrites files that share a name. A
         * missing source is logged and nothing is copied.
         */
        @JvmStatic
        fun copyDirectory(sourceDir: String, targetDir: String) {
            val srcDir = File(sourceDir)
            if(!srcDir.exists()) {
                errorWithException(TAG_COMMON,
                    "OplusFileUtils", "copyDirectory $sourceDir does not.exists.")
                return
            }
            setFilePermissions(srcDir)

            try {
                //copy the whole dir
                val destDir = File(targetDir)
                if (!destDir.exists()) {
                    if (!destDir.mkdirs()) {
                        infoWithException(TAG_COMMON, "OplusFileUtils", "mkdirs $destDir failed.")
                    }
                    // Permissions are set only on a directory this call creates. A failed mkdirs
                    // is only logged, so each file then fails on its own inside copyFile.
                    setFilePermissions(destDir)
                }
                val fileList = srcDir.listFiles()
                // to avoid NPE
                if (fileList.isNullOrEmpty()) {
                    // An empty source returns here after the target directory was already created,
                    // so copying an empty tree leaves an empty target folder.
                    errorWithException(
                        TAG_COMMON,
                        "OplusFileUtils",
                        "copyDirectory $sourceDir.listFiles().isNullOrEmpty()"
                    )
                    return
                }
                for (file in fileList) {
                    if (file.isDirectory) {
                        copyDirectory("$sourceDir/${file.name}", "$targetDir/${file.name}")
                    } else {
                        val targetFile = File(destDir.absolutePath + File.separator + file.name)
                        // The Boolean result is ignored; a failed file is logged inside copyFile
                        // and the loop goes on to the next entry.
                        copyFile(file, targetFile)
                        // fix permissions
                        setFilePermissions(targetFile)
                    }
                }
            } catch (e: IOException) {
                infoWithException(
                    TAG_COMMON, "OplusFileUtils", "copyDirectory $sourceDir to $targetDir error : ${e.message}"
                )
            }
        }

        /**
         * Copies through 5 KB buffered reads and truncates any existing target. It returns true
         * only if every chunk was written and flushed without an IOException. A missing source
         * returns false before the target is opened.
         */
        @JvmStatic
        fun copyFile(sourceFile: File, targetFile: File): Boolean {
            if (!sourceFile.exists()) {
                return false //没有多余操作，直接返回当前结果
            } else {
                var isCopySuccess = false // 默认false
                var fis: FileInputStream? = null
                var fos: FileOutputStream? = null
                var bis: InputStream? = null
                var bos: BufferedOutputStream? = null

                try {
                    fis = FileInputStream(sourceFile)
                    bis = BufferedInputStream(fis)
                    fos = FileOutputStream(targetFile)
                    bos = BufferedOutputStream(fos)

                    val buffer = ByteArray(1024 * 5) // 字节取5k
                    var len: Int
                    // 循环读取直到读取完毕到文件尾部，即返回-1
                    while (bis.read(buffer).also { len = it } != -1) {
                        bos.write(buffer, 0, len)
                    }
                    bos.flush() //刷新缓冲区
                    isCopySuccess = true // 成功更改
                    infoWithException(
                        TAG_COMMON,
                        "OplusFileUtils",
                        "copyFile ${sourceFile.absolutePath} to ${targetFile.absolutePath} successful."
                    )
                } catch (e: IOException) {
                    infoWithException(
                        TAG_COMMON,
                        "OplusFileUtils",
                        "copyFile ${sourceFile.absolutePath} to ${targetFile.absolutePath} error : ${e.message}"
                    )
                } finally {
                    // closeQuietly skips nulls, so streams left unopened because an earlier
                    // constructor threw are passed safely. Each buffered wrapper is closed before
                    // the stream it wraps.
                    closeQuietly(bis, "OplusFileUtils")
                    closeQuietly(fis, "OplusFileUtils")
                    closeQuietly(bos, "OplusFileUtils")
                    closeQuietly(fos, "OplusFileUtils")
                }
                return isCopySuccess
            }
        }

    }
}
