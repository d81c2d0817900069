package core.util

import java.io.File
import java.io.IOException

/**
 * File utility helpers
 */
object FileUtils {

    /**
     * Verifies if file size matches expected size
     *
     * @param file the file to check
     * @param checkSize expected file size in bytes (-1 or 0 to skip check)
     * @return true if size matches or check should be skipped
     */
    fun isSizeMatch(file: File, checkSize: Long): Boolean {
        // A missing file has length 0, so with checkSize 1024 it fails the check.
        if (checkSize == -1L || checkSize == 0L) return true
        return checkSize == file.length()
    }

    /**
     * Builds zip file path from name and directory
     *
     * @param parentDir zip storage directory
     * @param fileName filename (if null, uses timestamp)
     * @return complete path to zip file
     */
    fun buildZipPath(parentDir: String, fileName: String?): String {
        // Two calls in the same millisecond with a null name give the same path.
        val name = fileName ?: System.currentTimeMillis().toString()
        // A name that already ends in ".zip" gets a second extension: "a" gives "a.zip", but
        // "a.zip" gives "a.zip.zip".
        return File(parentDir, "$name.zip").absolutePath
    }

    /**
     * Returns canonical path for child file within parent directory
     *
     * @param parentDir parent directory path
     * @param child child name (filename)
     * @return canonical path, or parentDir if child is null, or null on error
     */
    fun getCanonicalChildPath(parentDir: String, child: String?): String? {
        return if (child == null) parentDir else try {
            // The canonical path resolves "..", so a child of "../x" yields a path outside
            // parentDir.
            File(parentDir, child).canonicalPath
        } catch (_: IOException) {
            null
        }
    }
}
