/*
 * Copies app-name overlay APKs that SAU delivers into a shared directory, then enables them as
 * overlays for the current user. changeAppName runs on a coroutine under a mutex. Inside it,
 * copyAppNameFromSau clears the destination, creating it if missing, and copyAppNameDirectory
 * copies every ".apk" file with wide POSIX permissions. Only when that returns true does
 * enableAppNameOverlays parse each copied archive and enable those that name an overlay target.
 */
package com.oplus.lordenor.language.appname

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.om.OplusOverlayManager

import com.oplus.lordenor.common.FileUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.wrapper.os.UserHandle

import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.attribute.PosixFilePermission
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.Executors

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object AppNameController {
    private const val TAG = "Language"

    var overlayChangedFilter = IntentFilter("android.intent.action.OVERLAY_CHANGED")
    val screenOffFilter = IntentFilter(Intent.ACTION_SCREEN_OFF)

    private val receiver = AppNameChangeReceiver()

    private var executor = Executors.newScheduledThreadPool(2)

    private val changeMutex = Mutex()

    //执行切换的具体方法
    fun changeAppName(context: Context) {
        GlobalScope.launch {
            changeMutex.withLock {
                // The copy runs as a child coroutine and is awaited while the lock is still held.
                // A second change therefore waits until this one has both copied and enabled.
                val deferred = async {
                    copyAppNameFromSau()
                }
                val copyResult = deferred.await()
                if (copyResult) {
                    enableAppNameOverlays(context)
                } else {
                    UxLog.debugWithException(TAG, "AppNameController", "changeAppName false")
                }
            }
        }
    }

    //创建 app name 目录
    fun initAppNameDir(): Boolean {

        // The parent directory must already exist. If it is missing, this returns false and
        // creates nothing.
        val rootDir = File("/data/oplus/common")
        if (!rootDir.exists()) {
            UxLog.errorWithException(TAG, "AppNameController", "checkAndInitDir rootDir noexist.")
            return false
        }
        val dir = File("/data/oplus/common/appNameChange")
        // mkdir also fails when the directory already exists, and true is still returned then.
        // True means only that the root exists.
        if (dir.mkdir()) {
            UxLog.debugWithException(TAG, "AppNameController", "appNameChange dir create.")
            // Read and execute are granted to everyone, while write is limited to the owner
            // (ownerOnly = true).
            dir.setExecutable(true, false)
            dir.setReadable(true, false)
            dir.setWritable(true, true)
        } else {
            UxLog.errorWithException(TAG, "AppNameController", "appNameChange create failed.")
        }
        return true
    }


    fun clearState() {
    }

    /**
     * sau 的路径为：/data/oplus/common/sau_res/res/ 下的 sys_lordenor_appname apk ,copy 到/data/oplus/common/appNameChange下面
     * @param sau 文件所在的路径
     * @param destination 要复制到的文件夹路径
     * @param fileEndWith 要复制的文件后缀
     */
    fun copyAppNameDirectory(sau: String, destination: String, fileEndWith: String) : Boolean {
        val source = File(sau)
        // A missing source is only logged. listFiles then returns null, so the method returns
        // false at the next listing.
        if (!source.exists()) {
            UxLog.errorWithException(TAG, "AppNameController", "copyAppNameDirectory $sau does not.exists.")
        }
        try {
            val destDir = File(destination)
            if (!destDir.exists()) {
                val dirCreate = destDir.mkdirs()
                if (!dirCreate) {
                    UxLog.errorWithException(TAG, "AppNameController", "mkdirs $destDir failed.")
                    return false
                }
                // Permissions are applied only when this call created the directory.
                setAllPermissions(destDir)
            }
            val apkDirs = source.listFiles() ?: return false
            for (apkDir in apkDirs) {
                // Subdirectories are skipped, so only files directly inside the source are copied.
                if (!apkDir.isDirectory) {
                    val apkName = apkDir.name
                    if (apkName.endsWith(fileEndWith)) {
                        val des = File(destDir.absolutePath + File.separator + apkDir.name)
                        FileUtils.copyFile(apkDir, des)
                        setAllPermissions(des)
                    }
                }
            }
        } catch (e: IOException) {
            UxLog.errorWithException(TAG, "AppNameController", "copyAppNameDirectory $sau to $destination error : ${e.message}")
            return false
        }
        return true
    }

    private fun copyAppNameFromSau() : Boolean {
        val sauFile = File("/data/oplus/common/sau_res/res/sys_lordenor_appname/")
        val exists = sauFile.exists()
        if (!exists) {
            return false
        }
        val apkDirs = sauFile.listFiles()
        if (apkDirs.isNullOrEmpty()) {
            return false
        }
        val destinationFile = File("/data/oplus/common/appNameChange")
        // initAppNameDir runs only when the directory is missing, and its false result aborts the
        // copy.
        if (!destinationFile.exists() && !initAppNameDir()) {
            return false
        }
        // Files from an earlier update are removed first, so only the new APKs get enabled. A
        // failed delete is logged and does not stop the copy.
        val oldFiles = destinationFile.listFiles()
        if (!oldFiles.isNullOrEmpty()) {
            for (file in oldFiles) {
                val delete = file.delete()
                if (!delete) {
                    UxLog.errorWithException(TAG, "AppNameController", "delete app name failed: ${file.absolutePath}")
                }
            }
        }
        return copyAppNameDirectory("/data/oplus/common/sau_res/res/sys_lordenor_appname/", "/data/oplus/common/appNameChange",
            ".apk")
    }

    private fun enableAppNameOverlays(context: Context) {
        val files = File("/data/oplus/common/appNameChange").listFiles()
        if (files.isNullOrEmpty()) {
            return
        }

        for (file in files) {
            // Files that do not parse as a package give null and are skipped.
            val packageArchive = context.packageManager.getPackageArchiveInfo(file.absolutePath, 0)
            packageArchive?.let {
                // Only archives that declare an overlay target are enabled. The target value
                // itself is not used.
                com.oplus.wrapper.content.pm.PackageInfo(it).overlayTarget?.let { _ ->
                    val myUserId = UserHandle.myUserId()
                    enableOverlay(file.absolutePath, myUserId)
                }
            }
        }
    }

    /**
     * 给文件权限
     * @param file 文件
     */
    @Throws(IOException::class)
    fun setAllPermissions(file: File) {
        if (!file.exists()) {
            return
        }
        if (file.exists()) {
            // The set amounts to rwxrwxr-x (0775), so others get no write access.
            val mPermissions = HashSet<PosixFilePermission>()
            mPermissions.add(PosixFilePermission.OWNER_READ)
            mPermissions.add(PosixFilePermission.OWNER_WRITE)
            mPermissions.add(PosixFilePermission.OWNER_EXECUTE)
            mPermissions.add(PosixFilePermission.GROUP_READ)
            mPermissions.add(PosixFilePermission.GROUP_WRITE)
            mPermissions.add(PosixFilePermission.GROUP_EXECUTE)
            mPermissions.add(PosixFilePermission.OTHERS_READ)
            mPermissions.add(PosixFilePermission.OTHERS_EXECUTE)
            // This replaces the file's whole permission set rather than adding to it.
            Files.setPosixFilePermissions(Paths.get(file.absolutePath), mPermissions)
        }
    }

    /**
     * 启用 appName overlay 包
     */
    fun enableOverlay(path: String, user: Int) {
        try {
            val file = File(path)
            // A missing file is logged instead of thrown.
            if (file.exists()) {
                OplusOverlayManager().setLanguageEnable(path, user)
                UxLog.debugWithException(TAG, "AppNameController", "set appname enable: $path")
            } else {
                UxLog.errorWithException(TAG, "AppNameController", "set appname enable failed, language apk not exit: $path")
            }
        } catch (ex: Exception) {
            UxLog.errorWithException(TAG, "AppNameController", "set appname enable failed ex: $ex")
        }
    }

    init {
        // With a data scheme added, the filter matches only overlay-changed intents whose data URI
        // uses the "package" scheme.
        overlayChangedFilter.addDataScheme("package")
    }

}
