/*
 * Manages the color resource directory under /data/oplus/uxres/vallerel. It creates that directory
 * and its temp subdirectory, creates files along with their parents, clears directories, checks
 * for and deletes the two online color XML files, and widens permissions. Newly created
 * directories and files go through setFileMode777. Every method except the permission setters and
 * hasOnlineColorFiles catches exceptions and logs them instead of throwing.
 */
package com.oplus.lordenor.vallerel.util

import annotations.BackupMarker

import com.oplus.lordenor.common.UxLog

import java.io.File

class ValleRelFileUtil {
    companion object {
        /**
         * 确保色彩资源目录存在
         */
        fun ensureRootDirs() {
            try {
                val rootFile = File("/data/oplus/uxres/vallerel")
                if (!rootFile.exists()) {
                    if (rootFile.mkdirs()) {
                        setFileMode777(rootFile)
                    }
                }
                val tempFile = File("/data/oplus/uxres/vallerel/temp")
                if (!tempFile.exists()) {
                    if (tempFile.mkdirs()) {
                        setFileMode777(tempFile)
                    }
                }
            } catch (e: Exception) {
                UxLog.e("Color", "ValleRelFileUtil", "checkValleRelRootPath exception: $e")
            }
        }

        /**
         * A file with no parent path makes parentFile null; the resulting exception is caught and
         * logged. An existing parent or file is left untouched, including its permissions.
         */
        fun createAndCheckParent(file: File) {
            try {
                if (!file.parentFile.exists()) {
                    file.parentFile.mkdirs()
                    setFileMode777(file.parentFile)
                }
                if (!file.exists()) {
                    file.createNewFile()
                    setFileMode777(file)
                }
            } catch (e: Exception) {
                UxLog.e(
                    "Color",
                    "ValleRelFileUtil",
                    "createAndCheckParent, $file, error $e",
                    exception = e
                )
            }
        }

        /**
         * 清空在线色值文件
         */
        @BackupMarker
        fun deleteDownloadFiles() {
            try {
                val onlineFile =
                    File("/data/oplus/uxres/vallerel" + File.separator + "coui_theme_color_online.xml")
                val onlineNightFile =
                    File("/data/oplus/uxres/vallerel" + File.separator + "coui_theme_color_night_online.xml")
                if (onlineFile.exists()) {
                    onlineFile.delete()
                }
                if (onlineNightFile.exists()) {
                    onlineNightFile.delete()
                }
            } catch (e: Exception) {
                UxLog.e("Color", "ValleRelFileUtil", "deleteDownloadFiles error: $e", exception = e)
            }
        }

        /**
         * 清空指定目录下文件
         */
        fun deleteFilesInDir(dirPath: String): Boolean {
            try {
                val dirFile = File(dirPath)
                if (!dirFile.exists()) {
                    UxLog.d(
                        "Color",
                        "ValleRelFileUtil",
                        "deleteFilesInDir, dirPath: $dirPath is not exists"
                    )
                    return true
                }
                if (!dirFile.isDirectory) {
                    UxLog.d("Color", "ValleRelFileUtil", "deleteFilesInDir, dirFile is not directory")
                    return false
                }
                val childFiles = dirFile.listFiles()
                if (childFiles.isEmpty()) {
                    UxLog.d("Color", "ValleRelFileUtil", "deleteFilesInDir, dirFile.listFiles().isEmpty()")
                    return false
                }
                childFiles.forEach {
                    it.deleteRecursively()
                }
                return true
            } catch (e: Exception) {
                UxLog.e("Color", "ValleRelFileUtil", "deleteFilesInDir error: $e", exception = e)
            }
            return false
        }

        /**
         * 授予权限766
         * @param srcFile 需要修改的文件
         */
        fun setFileMode766(srcFile: File) {
            if (!srcFile.exists()) {
                return
            }
            // Execute is granted to the owner only, while read and write go to everyone, matching
            // 766: owner rwx, group and others rw.
            srcFile.setExecutable(true, true)
            srcFile.setReadable(true, false)
            srcFile.setWritable(true, false)

            UxLog.d(
                "Color",
                "ValleRelFileUtil",
                "setFilePermission, file: ${srcFile.absolutePath}, mode766"
            )
        }

        /**
         * 授予权限777
         * @param srcFile 需要修改的文件
         */
        fun setFileMode777(srcFile: File) {
            if (!srcFile.exists()) {
                return
            }
            // Passing ownerOnly false applies each permission to group and others too, giving rwx
            // for all.
            srcFile.setExecutable(true, false)
            srcFile.setReadable(true, false)
            srcFile.setWritable(true, false)

            UxLog.d(
                "Color",
                "ValleRelFileUtil",
                "setFilePermission, file: ${srcFile.absolutePath}, mode777"
            )
        }

        /**
         * True only when both the day and the night online files exist; one alone is not enough.
         */
        fun hasOnlineColorFiles(): Boolean {
            val file =
                File("/data/oplus/uxres/vallerel" + File.separator + "coui_theme_color_online.xml")
            val darkFile =
                File("/data/oplus/uxres/vallerel" + File.separator + "coui_theme_color_night_online.xml")
            return file.exists() && darkFile.exists()
        }
    }
}
