/*
 * Keeps launcher icon packages up to date on one background HandlerThread. Callers post a package
 * or a list, and the thread looks them up in IconCacheDatabase, asks the server for versions,
 * downloads zips into the app's external cache and unpacks them into /data/oplus/uxicons. Each
 * archive is unpacked with a "_temp" marker and then renamed in place, while the database row is
 * set to in-progress (status 2) and then to done (status 1). Packages that come back without a URL
 * are retried after the server's period, and a recovery pass (message 1002) finishes or removes
 * half-done installs. Installed names are gathered and sent in one ICON_UPDATED broadcast, after
 * which the thread quits once no downloads, queued messages or retries remain; the next request
 * starts a new thread.
 */
package com.oplus.lordenor.icon.controller

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.Process
import android.text.TextUtils
import android.util.ArrayMap
import com.oplus.lordenor.common.DeviceUtils
import com.oplus.lordenor.common.FileUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.common.ZipUtils
import com.oplus.lordenor.icon.IconStyleApplication
import com.oplus.lordenor.icon.entity.IconDownloadInfo
import com.oplus.lordenor.icon.entity.IconInfoEntity
import com.sdk.downloadmodule.DownloadListener
import com.sdk.downloadmodule.RetrofitUtils
import com.sdk.downloadmodule.info.DownloadInfo
import app.icon.db.IconCacheDatabase
import app.icon.IconRequestUtils
import java.io.File
import java.io.FileFilter
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class LaunchIconController private constructor() {
    companion object {
        /**
         * Created once per process on the first getInstance call; SYNCHRONIZED makes concurrent
         * first calls share one instance.
         */
        private val controllerHolder: Lazy<LaunchIconController> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LaunchIconController()
        }

        fun getInstance(): LaunchIconController {
            return controllerHolder.value
        }

        /**
         * Used only in log lines that mark the start of an unzip or a download.
         */
        @SuppressLint("SimpleDateFormat")
        fun currentTimestamp(): String = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(Date(System.currentTimeMillis()))

        /**
         * Builds a new three-entry map on each call; unzipPackage passes it as both of
         * ZipUtils.unzip's last two arguments.
         */
        fun permissionConfig(): HashMap<String, ZipUtils.Permission> = HashMap<String, ZipUtils.Permission>(3).apply {
            put("read_permission", ZipUtils.Permission(true, false))
            put("write_permission", ZipUtils.Permission(true, true))
            put("execute_permission", ZipUtils.Permission(true, false))
        }

        /**
         * 重命名单个包
         */
        fun renameOnePackage(packageName: String, context: Context, version: Int): Boolean {
            // A version of zero or less is refused before the database or any file is touched, so
            // the -1 version written by the failure paths in this class never leads to a rename.
            if (version <= 0) {
                return false
            }
            try {
                val cacheDatabase = IconCacheDatabase.getInstance(context)
                // Marks the row in-progress (version -1, status 2) before touching files; if the
                // rename below throws, the row stays at status 2, which renameBrokenPackages later
                // picks up to redo the rename.
                cacheDatabase?.updateStatusAndVersion(packageName, -1, 2, false)
                UxLog.trace("Icons", "LaunchIconController", "${Thread.currentThread()}:RenameOnePackage is $packageName, dir: /data/oplus/uxicons/${packageName}")
                FileUtils.renameTempFiles("/data/oplus/uxicons/${packageName}")
                val cacheDatabase2 = IconCacheDatabase.getInstance(context)
                // Only after the rename does the row get its real version and status 1; for
                // example, version 7 moves the row from (-1, 2) to (7, 1).
                cacheDatabase2?.updateStatusAndVersion(packageName, version, 1, false)
                return true
            } catch (e: Exception) {
                UxLog.warn("Icons", "LaunchIconController", "${Thread.currentThread()}:rename $packageName error:${e.message}")
            }
            return false
        }

        /**
         * 解压并安装
         */
        fun installPackage(packageName: String, context: Context, md5: String, version: Int): Boolean {
            // Same folder that startDownload writes into; the archive is looked up by its md5 as
            // <md5>.zip.
            val zipPath: String = "${context.externalCacheDir?.absolutePath}${File.separator}uxicons${File.separator}$md5.zip"
            val unzipPackage = unzipPackage(File(zipPath), md5)
            var result = false
            // The rename runs only if the unzip succeeded, and the zip is deleted only when both
            // steps succeed, so after a failed rename it stays for checkDownloadPartBroken to try
            // again.
            if (unzipPackage != null && renameOnePackage(packageName, context, version)) {
                ZipUtils.deleteFile(zipPath)
                result =  true
            }
            return result
        }

        /**
         * 解压文件,成功则返回安装路径，
         */
        fun unzipPackage(zipFile: File, md5: String): String? {
            if (zipFile.exists()) {
                UxLog.info("Icons", "LaunchIconController", "${Thread.currentThread()}:TestStartUnZip of $md5 time:${currentTimestamp()}")
                // Extracts under /data/oplus/uxicons using "_temp" as the marker that
                // renameBrokenPackages searches for; returns the extraction path, or null on
                // failure.
                val unZipFile = ZipUtils.unzip(
                    zipFile.absolutePath,
                    "/data/oplus/uxicons",
                    null,
                    "_temp",
                    md5,
                    permissionConfig(),
                    permissionConfig()
                )
                // A failed extraction deletes the archive, so the recovery pass will not meet it
                // again.
                if (unZipFile == null) {
                    UxLog.warn("Icons", "LaunchIconController", "${Thread.currentThread()}:unZip fail:${zipFile.absolutePath}")
                    ZipUtils.deleteFile(zipFile.absolutePath)
                }
                return unZipFile
            } else {
                UxLog.warn("Icons", "LaunchIconController", "${Thread.currentThread()}:unZip: path is not exit:${zipFile.absolutePath}")
                return null
            }
        }
    }

    /**
     * Package name to entity for each package handed to the downloader and not yet finished.
     * IconDownloadCallback holds this same map and removes entries from it, and the thread can
     * only quit while the map is empty.
     */
    private var downloadingIconInfo = ConcurrentHashMap<String, IconInfoEntity>()
    /**
     * Packages installed since the last broadcast; filled by the callback and the recovery pass,
     * drained by sendIconUpdatedBroadcast.
     */
    private var broadcastPackages = CopyOnWriteArrayList<String>()
    /**
     * Package name to how many times the server returned no URL for it; while this map is
     * non-empty, quitIfIdle keeps the thread alive.
     */
    private var retryCounts = ConcurrentHashMap<String,Int>()
    /**
     * Counts delayed retries posted with postDelayed. Those Runnables are not found by hasMessages
     * for 1000 to 1002, so hasPendingWork reads this counter instead.
     */
    private val pendingTaskCount = AtomicInteger(0)
    private lateinit var backgroundHandler: Handler
    private lateinit var handlerThread: HandlerThread
    private var appContext: Context? = null
    /**
     * False until the first initBackgroundHandler call, which keeps the lateinit handlerThread
     * from being read before it is set.
     */
    private var started = false

    @Synchronized
    private fun sendIconUpdatedBroadcast() {
        if (broadcastPackages.isNotEmpty()) {
            val sentPackages = ArrayList(broadcastPackages)
            val packagesChangedIntent = Intent().apply {
                action = "com.oplus.lordenor.action.ICON_UPDATED"
                // The list is copied first, so the intent carries its own snapshot.
                putStringArrayListExtra("android.intent.extra.PACKAGES", sentPackages)
            }
            appContext?.sendBroadcast(packagesChangedIntent, "oplus.permission.OPLUS_COMPONENT_SAFE")
            // Removes only the names that were sent, so a name added by a download callback after
            // the copy stays for the next broadcast.
            broadcastPackages.removeAll(sentPackages)
        }
    }

    /**
     * Listener for one startDownload batch. It holds the controller's own maps and list, so its
     * additions and removals change the controller's state directly; the context is held only
     * weakly.
     */
    private class IconDownloadCallback(private val contextRef: WeakReference<Context>,
                                       private val downloadInfo: IconDownloadInfo,
                                       private val iconInfoMap: ConcurrentHashMap<String, IconInfoEntity>,
                                       private val broadcastList: CopyOnWriteArrayList<String>,
                                       private val retryInfoTimes: ConcurrentHashMap<String,Int>) : DownloadListener {

        override fun onDownloadSuccess(tag: String) {
            if (TextUtils.isEmpty(tag)) {
                return
            }
            var md5: String? = null
            // The md5 is found by matching the tag against pkgName in this batch, because
            // startDownload keys each download by package name.
            for (iconPkg in downloadInfo.data.iconPackages) {
                if (tag == iconPkg.pkgName) {
                    md5 = iconPkg.md5
                    break
                }
            }
            // If the package is not in the batch, the context is gone or the package is no longer
            // tracked, nothing is installed and the maps are left unchanged.
            if (md5 != null && contextRef.get() != null && iconInfoMap[tag] != null) {
                val cacheDatabase = IconCacheDatabase.getInstance(contextRef.get()!!)
                cacheDatabase?.updateTempVersion(tag, iconInfoMap[tag]!!.version)
                if (installPackage(tag, contextRef.get()!!, md5, iconInfoMap[tag]!!.version)) {
                    broadcastList.add(tag)
                    UxLog.info("Icons", "LaunchIconController", "${Thread.currentThread()}:mBroadcastInfo.add $tag")
                } else if (iconInfoMap[tag]!!.status != 1) {
                    val database = IconCacheDatabase.getInstance(contextRef.get()!!)
                    database?.updateStatusAndVersion(tag, -1, 1, true)
                }
                // Whatever the install outcome, the package stops counting as downloading or
                // retrying, which may let the thread quit.
                iconInfoMap.remove(tag)
                retryInfoTimes.remove(tag)
                quitIfAllDone()
            }
        }

        override fun onDownloadFailed(tag: String) {
            // A failed download drops the package from both maps without any database change, and
            // no retry is scheduled here.
            iconInfoMap.remove(tag)
            retryInfoTimes.remove(tag)
            quitIfAllDone()
        }

        override fun onDownloadingPercent(percent: Int) {
        }

        override fun onDownloadingSize(currentSize: Long) {
        }

        override fun onDownloadFinished(size: Int) {
            UxLog.info("Icons", "LaunchIconController", "${Thread.currentThread()}:onDownloadFinished:$size")
            // Checks for idle once more when the module reports that the batch has finished.
            quitIfAllDone()
        }

        private fun quitIfAllDone() {
            // quitIfIdle is reached only when no tracked download remains; quitIfIdle then also
            // checks queued messages and retries.
            if (iconInfoMap.isEmpty()) {
                getInstance().quitIfIdle()
            }
        }
    }

    fun queryAndDownloadAsync(packageName: String?) {
        UxLog.info("Icons", "LaunchIconController", "${Thread.currentThread()}:asyncQueryDBAndDownload")
        ensureInitialized()
        // Posts message 1000 with the package name; the handler ignores a null name.
        backgroundHandler.sendMessage(Message.obtain(backgroundHandler, 1000, packageName))
    }

    fun queryAndDownloadListAsync(packages:ArrayList<String>?) {
        UxLog.info("Icons", "LaunchIconController", "${Thread.currentThread()}:asyncQueryDBAndDownload")
        ensureInitialized()
        // Posts message 1001 with the list; the handler ignores a null list.
        backgroundHandler.sendMessage(Message.obtain(backgroundHandler, 1001, packages))
    }

    fun checkBrokenPackages() {
        ensureInitialized()
        // A recovery pass that is already queued covers this request, so a second 1002 is not
        // added.
        if (backgroundHandler.hasMessages(1002)) {
            return
        }
        UxLog.info("Icons", "LaunchIconController", "checkBrokenPackages: " +
                "sendEmptyMessage MSG_CHECK_PACKAGES_BROKEN. ")
        backgroundHandler.sendEmptyMessage(1002)
    }

    /**
     * First recovery step: zips that finished downloading but were never installed are extracted,
     * and their packages are renamed using the versions the database reports.
     */
    private fun checkDownloadPartBroken(contextRef: WeakReference<Context>) {
        contextRef.get()?.also {
            val downloadDir = "${it.externalCacheDir?.absolutePath}${File.separator}uxicons"
            val downloadIconPath = File(downloadDir)
            // A missing folder is only logged; listFiles then returns null and the method ends at
            // the empty check below.
            if (!downloadIconPath.exists()) {
                UxLog.info(
                    "Icons",
                    "LaunchIconController",
                    "${Thread.currentThread()}:checkDownloadPartBroken error" +
                            " ${downloadIconPath.absolutePath} doesn't exist."
                )
            }
            val files: Array<File>? = downloadIconPath.listFiles()
            if (files.isNullOrEmpty()) {
                UxLog.info("Icons", "LaunchIconController", "${Thread.currentThread()}:Previous icon download is okay.")
                return
            }
            val unZipRootPaths = HashSet<String>()
            files.forEach {
                // The base name is passed as the md5, because installPackage looks archives up as
                // <md5>.zip in this folder.
                it.nameWithoutExtension.also { packageName ->
                    unzipPackage(it, packageName)?.run {
                        unZipRootPaths.add(this)
                    }
                }
            }
            val brokenPackageMap = ArrayMap<String, Int>()
            // loadVersionMaps is given the extracted paths; the loop below reads each key as a
            // package name and each value as its version.
            IconCacheDatabase.getInstance(it)?.loadVersionMaps(ArrayList(unZipRootPaths), brokenPackageMap)
            for (brokenIconInfo in brokenPackageMap) {
                if (renameOnePackage(brokenIconInfo.key, it, brokenIconInfo.value)) {
                    broadcastPackages.add(brokenIconInfo.key)
                }
            }
            // Every file listed at the start is deleted, whether or not it was extracted and
            // renamed.
            files.forEach {
                ZipUtils.deleteFile(it.absolutePath)
            }
            brokenPackageMap.clear()
        }
    }

    /**
     * 检查是否有任务未完成
     */
    private fun checkPendingTask(downloadInfo: IconDownloadInfo?, iconInfoEntities: List<IconInfoEntity>) {
        // Without a server answer, nothing is tracked or retried.
        downloadInfo ?: run {
            UxLog.warn("Icons", "LaunchIconController", "${Thread.currentThread()}:checkPendingTask downloadInfo is null")
            return
        }
        // Server-given delay, in seconds, before URL-less packages are queried again.
        var duration = downloadInfo.data.peroidTime
        var pendingTasks = ArrayList<String>()
        // For each entity, finds its package in the answer. Packages with a URL become tracked
        // downloads with the server's version, and the rest are removed from the answer and
        // scheduled again.
        iconInfoEntities.forEach {
            for (info in downloadInfo.data.iconPackages) {
                if (info.pkgName == it.packageName) {
                    if (info.url != null) {
                        //正常下载可以正常获取URL
                        it.version = info.version.toInt()
                        downloadingIconInfo[it.packageName] = it
                    } else {
                        //获取不到URL的重试，超过3次放弃
                        if (retryCounts[info.pkgName] != null) {
                            if (retryCounts[info.pkgName]!! > 3) {
                                UxLog.warn("Icons", "LaunchIconController", "${Thread.currentThread()}:checkPendingTask over 3 : ${info.pkgName}")
                                if (it.status != 1) {
                                    val iconCacheDatabase = IconCacheDatabase.getInstance(appContext!!)
                                    iconCacheDatabase?.updateStatusAndVersion(info.pkgName, -1, 1, true)
                                }
                                // Each removal from iconPackages is followed at once by a break,
                                // so iteration over that list never continues after it changes.
                                downloadInfo.data.iconPackages.remove(info)
                                retryCounts.remove(info.pkgName)
                                downloadingIconInfo.remove(it.packageName)
                                break
                            }
                        }

                        if (retryCounts.get(info.pkgName) == null) {
                            retryCounts.put(info.pkgName,1)
                        } else {
                            retryCounts.put(info.pkgName, retryCounts.get(info.pkgName)!!.plus(1))
                        }

                        UxLog.info("Icons", "LaunchIconController", "${Thread.currentThread()}:checkPendingTask ${info.pkgName}:${retryCounts.get(info.pkgName)}")

                        // Removing the package here keeps startDownload from receiving an entry
                        // without a URL.
                        downloadInfo.data.iconPackages.remove(info)
                        pendingTasks.add(info.pkgName)
                    }
                    break
                }
            }
        }

        UxLog.info("Icons", "LaunchIconController", "${Thread.currentThread()}:checkPendingTask: downloading size = ${downloadingIconInfo.size},retry size = ${retryCounts.size} ")

        if (pendingTasks.isNotEmpty()) {
            UxLog.info("Icons", "LaunchIconController",
                "${Thread.currentThread()}:checkPendingTask: $pendingTasks are going running $duration s"
            )
            // Counted before posting, so quitIfIdle cannot stop the thread while the retry waits;
            // for example, a period of 30 posts the retry 30000 ms later.
            pendingTaskCount.incrementAndGet()
            backgroundHandler.postDelayed({
                pendingTaskCount.decrementAndGet()
                // The retry goes through the list path, so filterNotRunning skips any package that
                // started downloading in the meantime.
                syncQueryAndDownloadPackages(appContext!!, pendingTasks)
            }, duration.toLong() * 1000)
        }
    }

    /**
     * Second recovery step: finds package folders under /data/oplus/uxicons that still hold
     * "_temp" entries, then either finishes their rename or deletes them.
     */
    private fun renameBrokenPackages(contextRef: WeakReference<Context>) {
        contextRef.get()?.also {
            val iconFile = File("/data/oplus/uxicons")
            if (!iconFile.exists()) {
                return
            }
            val brokenRootPaths = iconFile.listFiles()
            if (brokenRootPaths.isNullOrEmpty()) {
                return
            }
            val brokenPackages = ArrayList<String>()
            brokenRootPaths.forEach {
                if (it.isDirectory) {
                    // A package folder holding any entry whose name ends with "_temp" is treated as
                    // an interrupted install.
                    val subFiles = it.listFiles(FileFilter { file -> file.nameWithoutExtension.endsWith("_temp") })
                    if (subFiles.isNullOrEmpty()) {
                        return@forEach
                    }
                    brokenPackages.add(it.name)
                }

            }
            if (brokenPackages.isEmpty()) {
                UxLog.info("Icons", "LaunchIconController", "${Thread.currentThread()}:Previous icon rename is okay.")
                return
            }
            val versionMap = ArrayMap<String, Int>()
            val statusMap = ArrayMap<String, Int>()
            // loadVersionMaps is given the folder names; the loop below reads each package's
            // version and status from these maps by name.
            IconCacheDatabase.getInstance(it)?.loadVersionMaps(brokenPackages, versionMap, statusMap)
            brokenPackages.forEach {
                val status = statusMap.get(it)
                // Only a row left at status 2 by renameOnePackage is renamed again with its stored
                // version; for example, status 2 with version 5 is renamed and queued for
                // broadcast.
                if (status != null && status == 2) {
                    val version = versionMap.get(it)
                    if (version != null) {
                        val result = renameOnePackage(it, appContext!!, version)
                        if (result) {
                            broadcastPackages.add(it)
                        }
                        if (result) {
                            return@forEach
                        }
                    }
                }
                // Every other case deletes the whole package folder: a status other than 2, no
                // stored version, or a failed rename.
                File("${iconFile.absolutePath}${File.separator}$it").deleteRecursively()
            }
        }
    }

    /**
     * Asks the server which of the given packages need an update. It returns the answer only when
     * the code is 200, and null otherwise or for a null or empty list.
     */
    private fun checkVersion(iconInfoEntities: List<IconInfoEntity>?): IconDownloadInfo? {
        iconInfoEntities?.run {
            if (this.isEmpty()) {
                UxLog.warn("Icons", "LaunchIconController", "${Thread.currentThread()}:checkVersion: infoEntity is empty")
                return null
            }
            val headers = IconRequestUtils.buildRequestHeaders(appContext!!)
            val result = RetrofitUtils.checkVersion(
                headers, IconRequestUtils.getQueryUrl(appContext!!),
                IconDownloadInfo::class.java,
                IconRequestUtils.buildRequestJson(appContext!!, iconInfoEntities)
            )
            if (result != null && result.code == 200) {
                // The full answer is logged only on non-user builds.
                if (!DeviceUtils.isUserBuild()) {
                    UxLog.info("Icons", "LaunchIconController", "${Thread.currentThread()}:downloadInfo: $result")
                }
            } else {
                if (!DeviceUtils.isUserBuild()) {
                    UxLog.warn("Icons", "LaunchIconController", "${Thread.currentThread()}:checkVersion code: ${result?.code} ,message: ${result?.message}")
                }
                return null
            }
            return result
        }
        UxLog.warn("Icons", "LaunchIconController", "${Thread.currentThread()}:checkVersion: infoEntity is empty")
        return null
    }

    /**
     * Hands every package left in the answer to RetrofitUtils as a download keyed by package name,
     * saved into the cache folder that installPackage reads from.
     */
    private fun startDownload(downloadInfo: IconDownloadInfo?) {
        // A null answer returns without calling quitIfIdle.
        if (downloadInfo == null) {
            UxLog.warn("Icons", "LaunchIconController", "${Thread.currentThread()}:download is empty")
            return
        }
        // With nothing to download, this request is done, so the thread may quit now.
        if (downloadInfo.data.iconPackages.isEmpty()) {
            UxLog.info("Icons", "LaunchIconController", "${Thread.currentThread()}:download: all package is newest")
            quitIfIdle()
            return
        }
        val downloadList: MutableMap<String, DownloadInfo> = HashMap<String, DownloadInfo>(downloadInfo.data.iconPackages.size)
        downloadInfo.data.iconPackages.forEach {
            downloadList[it.pkgName] = DownloadInfo(it.url, it.md5)
        }
        val downloadDir = "${appContext!!.externalCacheDir?.absolutePath}${File.separator}uxicons"
        val downloadIconPath = File(downloadDir)
        // A failed mkdirs is only logged; the download is still started.
        if (!downloadIconPath.exists()) {
            if (!downloadIconPath.mkdirs()) {
                UxLog.info("Icons", "LaunchIconController", "download: mkdir ${downloadIconPath.absolutePath} error.")
            }
        }
        UxLog.info("Icons","LaunchIconController","${Thread.currentThread()}:TestStartDownload time:${currentTimestamp()}")
        val taskNumber = RetrofitUtils.startDownload(
            downloadList,
            downloadDir,
            1L,
            IconDownloadCallback(
                WeakReference(appContext!!),
                downloadInfo,
                downloadingIconInfo,
                broadcastPackages,
                retryCounts
            )
        )
        UxLog.info("Icons", "LaunchIconController", "${Thread.currentThread()}:download: taskId:$taskNumber")
    }

    /**
     * Returns null for a null or empty list, otherwise the names not already being downloaded; the
     * result may be empty.
     */
    private fun filterNotRunning(packages:ArrayList<String>?): MutableList<String>? {
        packages ?: return null
        if (packages.isEmpty()) {
            return null
        }
        var notRunningPackages = ArrayList<String>()
        packages.forEach {
            if (downloadingIconInfo[it] == null) {
                notRunningPackages.add(it)
            }
        }
        return notRunningPackages
    }

    /**
     * 检查是否有待处理任务
     */
    private fun hasPendingWork(): Boolean {
        // Queued messages of all three kinds and delayed retries all count as pending work.
        return backgroundHandler.hasMessages(1000) ||
                backgroundHandler.hasMessages(1001) ||
                backgroundHandler.hasMessages(1002) ||
                pendingTaskCount.get() > 0
    }

    /**
     * Synchronized so that concurrent callers cannot both start a thread; it also restarts the
     * thread after quitIfIdle has stopped it.
     */
    @Synchronized
    private fun ensureInitialized() {
        initBackgroundHandler()
        ensureAppContext()
    }

    private fun ensureAppContext() {
        if (appContext != null) {
            return
        }
        // Taken from the application object once and then kept.
        appContext = IconStyleApplication.application
    }

    private fun initBackgroundHandler() {
        // started is checked first, so the lateinit handlerThread is read only after it has been
        // set; a thread that has quit gets replaced.
        if (started && handlerThread.isAlive) {
            return
        }
        started = true
        handlerThread = HandlerThread("LaunchIconController", Process.THREAD_PRIORITY_DEFAULT)
        handlerThread.start()
        // A new handler is bound to each new thread's looper, so messages posted afterwards run on
        // that thread.
        backgroundHandler = object : Handler(handlerThread.looper) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    1000 -> {
                        msg.obj?.run  {
                            syncQueryAndDownloadPackage(appContext!!,msg.obj as String)
                        }
                    }
                    1001 -> {
                        msg.obj?.run  {
                            // A payload that is not an ArrayList reaches the sync call as null.
                            syncQueryAndDownloadPackages(appContext!!,msg.obj as? ArrayList<String>)
                        }
                    }
                    // Recovery order: extract and rename leftover zips first, then settle folders
                    // that still hold _temp entries, then broadcast everything installed.
                    1002 -> {
                        checkDownloadPartBroken(WeakReference(appContext!!))
                        renameBrokenPackages(WeakReference(appContext!!))
                        sendIconUpdatedBroadcast()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    @Synchronized
    private fun quitIfIdle() {
        UxLog.info("Icons", "LaunchIconController", "${Thread.currentThread()}:quite " +
                "broadcast size:${broadcastPackages.size}," +
                "downloading icon size:${downloadingIconInfo.size}," +
                "retrying icon size:${retryCounts.size}")
        // Broadcasts pending names on every call, even when the thread keeps running.
        sendIconUpdatedBroadcast()
        if (downloadingIconInfo.isEmpty() && !hasPendingWork() && retryCounts.isEmpty()) {
            // The next ensureInitialized call starts a new thread.
            handlerThread.quit()
        }
    }

    /**
     * Looks up or creates the database entry for one package, checks it with the server, schedules
     * URL-less retries and starts the download, all on the calling thread.
     */
    fun syncQueryAndDownloadPackage(context: Context, packageName: String?): IconDownloadInfo? {
        UxLog.info("Icons", "LaunchIconController", "${Thread.currentThread()}:syncQueryDBAndDownload: $packageName")
        // A package that is already being downloaded is skipped, and null is returned.
        if (downloadingIconInfo[packageName] != null){
            UxLog.warn("Icons", "LaunchIconController", "syncQueryDBAndDownload:package is $packageName is running")
            return null
        }

        ensureInitialized()
        IconCacheDatabase.getInstance(context)?.also {
            val entity = it.queryOrCreateIconInfo(packageName)
            entity?.also {
                val infos = ArrayList<IconInfoEntity>()
                infos.add(it)
                val downloadInfo = checkVersion(infos)
                checkPendingTask(downloadInfo,infos)
                // checkPendingTask must prune URL-less packages before startDownload builds its
                // download map.
                startDownload(downloadInfo)
                // The returned answer is the same object that checkPendingTask pruned.
                return downloadInfo
            }
        }
        UxLog.warn("Icons", "LaunchIconController", "syncQueryDBAndDownload:data code query error ")
        return null
    }

    /**
     * List form: packages already being downloaded are filtered out before the database query,
     * then the same check, retry and download order follows.
     */
    fun syncQueryAndDownloadPackages(context: Context, packages:ArrayList<String>?): IconDownloadInfo? {
        UxLog.info("Icons", "LaunchIconController", "${Thread.currentThread()}:syncQueryDBAndDownload: ${packages?.size} packages.")
        ensureInitialized()
        IconCacheDatabase.getInstance(context)?.also {
            val entities = it.queryIconInfos(filterNotRunning(packages))
            entities?.also {
                val downloadInfo = checkVersion(it)
                checkPendingTask(downloadInfo,it)
                startDownload(downloadInfo)
                return downloadInfo
            }
        }
        UxLog.warn("Icons", "LaunchIconController", "syncQueryDBAndDownload:data code query error ")
        return null
    }
}
