package com.oplus.lordenor.common

import java.io.File
import java.nio.charset.Charset
import java.util.zip.ZipFile

/**
 * Zip helpers of the download centre.
 */
object ZipUtils {
    private const val TAG = "ZipUtils"

    /** One permission: [allowed] for the owner, and for everyone unless [ownerOnly]. */
    class Permission(val allowed: Boolean, val ownerOnly: Boolean)

    /**
     * Unpacks [zipPath] into [destDir] (entries under [subName] only, when given), each file named
     * with [suffix] before its extension; [filePermissions]/[dirPermissions] are keyed
     * read_permission, write_permission, execute_permission. Returns destDir, or null on failure.
     */
    fun unzip(
        zipPath: String,
        destDir: String,
        charset: Charset?,
        suffix: String,
        subName: String?,
        filePermissions: Map<String, Permission>,
        dirPermissions: Map<String, Permission>
    ): String? {
        val dest = File(destDir).canonicalFile
        return try {
            ZipFile(File(zipPath), charset ?: Charsets.UTF_8).use { zip ->
                for (entry in zip.entries()) {
                    if (subName != null && !entry.name.startsWith(subName)) continue
                    val target = File(dest, entry.name).canonicalFile
                    if (!target.path.startsWith(dest.path + File.separator)) return null
                    if (entry.isDirectory) {
                        prepareDirectory(target, dirPermissions)
                        continue
                    }
                    prepareDirectory(target.parentFile!!, dirPermissions)
                    val name = if (target.extension.isEmpty()) target.name + suffix
                    else "${target.nameWithoutExtension}$suffix.${target.extension}"
                    val out = File(target.parentFile, name)
                    zip.getInputStream(entry).use { input -> out.outputStream().use { input.copyTo(it) } }
                    applyPermissions(out, filePermissions)
                }
            }
            dest.path
        } catch (e: Exception) {
            UxLog.error("Common", TAG, "unzip $zipPath failed: $e")
            null
        }
    }

    private fun prepareDirectory(dir: File, permissions: Map<String, Permission>) {
        if (dir.exists()) return
        dir.parentFile?.let { prepareDirectory(it, permissions) }
        dir.mkdir()
        applyPermissions(dir, permissions)
    }

    private fun applyPermissions(file: File, permissions: Map<String, Permission>) {
        permissions["read_permission"]?.let { file.setReadable(it.allowed, it.ownerOnly) }
        permissions["write_permission"]?.let { file.setWritable(it.allowed, it.ownerOnly) }
        permissions["execute_permission"]?.let { file.setExecutable(it.allowed, it.ownerOnly) }
    }

    fun deleteFile(path: String) {
        File(path).delete()
    }

    fun deleteZip(path: String) = deleteFile(path)
}
