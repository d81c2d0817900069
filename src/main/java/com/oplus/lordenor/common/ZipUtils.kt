package com.oplus.lordenor.common

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipFile

/**
 * 解压与删除下载包
 */
object ZipUtils {

    /** One of the read/write/execute entries of a permission map: File.setReadable(allowed, ownerOnly) etc. */
    data class Permission(val allowed: Boolean, val ownerOnly: Boolean)

    /** Unzips every entry of [zipPath] into [destDir]; false on any error. */
    @JvmStatic
    fun unzip(zipPath: String, destDir: String): Boolean {
        return unzip(zipPath, destDir, null, "", null, null, null) != null
    }

    /**
     * Unzips into [destDir] the entries whose path starts with [entryPrefix] (all when null),
     * putting [suffix] before each file's extension ("a/b.png" -> "a/b_temp.png"; renamed later).
     * Created folders get [dirPermissions] and files [filePermissions] (keys read_permission,
     * write_permission, execute_permission). Returns the zip's top folder (an icon pack's package
     * name, as the icon repair reads it), or null on any error ([tag] names the package in the log).
     */
    @JvmStatic
    fun unzip(
        zipPath: String,
        destDir: String,
        entryPrefix: String?,
        suffix: String,
        tag: String?,
        dirPermissions: Map<String, Permission>?,
        filePermissions: Map<String, Permission>?
    ): String? {
        try {
            return ZipFile(zipPath).use { zip ->
                for (entry in zip.entries()) {
                    if (entryPrefix != null && !entry.name.startsWith(entryPrefix)) {
                        continue
                    }
                    if (entry.isDirectory) {
                        makeDirs(checkInside(destDir, File(destDir, entry.name)), dirPermissions)
                        continue
                    }
                    val source = File(entry.name)
                    val name = if (suffix.isEmpty()) source.name else if (source.extension.isEmpty()) {
                        source.name + suffix
                    } else {
                        "${source.nameWithoutExtension}$suffix.${source.extension}"
                    }
                    val parent = File(destDir, source.parent ?: "")
                    val target = checkInside(destDir, File(parent, name))
                    makeDirs(parent, dirPermissions)
                    zip.getInputStream(entry).use { input ->
                        FileOutputStream(target).use { input.copyTo(it) }
                    }
                    applyPermissions(target, filePermissions)
                }
                zip.entries().asSequence().firstOrNull()?.name?.substringBefore('/') ?: ""
            }
        } catch (e: Exception) {
            UxLog.errorWithException(UxLog.TAG_COMMON, "ZipUtils", "unzip $tag $zipPath failed: $e")
            return null
        }
    }

    private fun checkInside(destDir: String, file: File): File {
        val root = File(destDir).canonicalPath
        val path = file.canonicalPath
        if (path != root && !path.startsWith(root + File.separator)) {
            throw IOException("entry outside $destDir: $path")
        }
        return file
    }

    private fun makeDirs(dir: File, permissions: Map<String, Permission>?) {
        if (dir.exists()) {
            return
        }
        dir.parentFile?.let { makeDirs(it, permissions) }
        dir.mkdir()
        applyPermissions(dir, permissions)
    }

    private fun applyPermissions(file: File, permissions: Map<String, Permission>?) {
        permissions ?: return
        permissions["read_permission"]?.let { file.setReadable(it.allowed, it.ownerOnly) }
        permissions["write_permission"]?.let { file.setWritable(it.allowed, it.ownerOnly) }
        permissions["execute_permission"]?.let { file.setExecutable(it.allowed, it.ownerOnly) }
    }

    /** Deletes the file; true when it is gone. */
    @JvmStatic
    fun deleteFile(path: String?): Boolean {
        path ?: return false
        val file = File(path)
        return !file.exists() || file.delete()
    }

    /** Deletes a downloaded package; true when it is gone. */
    @JvmStatic
    fun deleteZip(path: String?): Boolean = deleteFile(path)

    /** Lets everyone read and enter the folder, so the system can read the packs inside. */
    @JvmStatic
    fun prepareDirectory(dir: File) {
        dir.setReadable(true, false)
        dir.setExecutable(true, false)
    }
}
