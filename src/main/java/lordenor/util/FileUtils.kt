/*
 * Deletes a file or a whole directory tree by path, depth first. It logs a missing path or a
 * failed delete instead of throwing.
 */
package lordenor.util

import java.io.File

abstract class FileUtils {
    companion object {
        fun deleteRecursively(srcDir: String) {
            val file = File(srcDir)
            if (!file.exists()) {
                UxLogger.log("OplusFileUtils", "remove file failed due to $srcDir does not exists")
                return
            }

            // Children are removed before the directory because File.delete fails on a non-empty
            // directory. If listFiles returns null, only the parent delete is tried, and its
            // failure is logged.
            if (file.isDirectory) {
                file.listFiles()?.let {
                    if (it.size != 0) {
                        for (item in it) {
                            deleteRecursively("$srcDir${File.separator}${item.name}")
                        }
                    }
                }
                if (!file.delete()) {
                    UxLogger.log("OplusFileUtils", "remove file $srcDir failed")
                }
            } else {
                if (!file.delete()) {
                    UxLogger.log("OplusFileUtils", "remove file $srcDir failed")
                }
            }
        }
    }
}
