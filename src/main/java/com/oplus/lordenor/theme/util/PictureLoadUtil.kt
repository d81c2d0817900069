/*
 * Prepares lock screen and launcher preview images for themes, either as files or as bitmaps in
 * DalmeRexImageCache. For themes whose themeIndex is not 0, loadPreviewImages uses
 * copyCustomPicture to copy matching PNG entries out of a zip theme or from plain file paths, and
 * falls back to CustomPictureLoader bitmaps placed in the cache. For themeIndex 0,
 * ensureMergedPreview composites the default wallpaper with preview images into cached bitmaps.
 * checkAndSaveDefaultThemeBitmap later writes those cached bitmaps to their paths and records a
 * per-path flag in ThemeSettings. The cache and that flag are what let both steps skip finished
 * work, so the merge must run before the save can write anything.
 */
package com.oplus.lordenor.theme.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.oplus.theme.bean.CustomThemeInfo
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.common.FileUtils
import com.oplus.lordenor.common.IoUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.theme.bean.DalmeRexBean
import com.oplus.lordenor.theme.cache.DalmeRexImageCache
import picture.CustomPictureLoader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.zip.ZipFile

/**
 * 加载图片
 */
object PictureLoadUtil {
    /**
     * 复制自定义主题图片
     * @param customThemeInfo
     * @param type 要复制的图片类型
     * @param savePath 保存路径
     * @return 是否复制成功
     */
    fun copyCustomPicture(
        customThemeInfo: CustomThemeInfo,
        type: String,
        savePath: String
    ): Boolean {
        // Every required input must be non-empty; otherwise nothing is touched on disk and the
        // copy reports failure.
        if (customThemeInfo.path.isEmpty() || type.isEmpty() || savePath.isEmpty()) {
            UxLog.debugWithException(
                "Theme", TAG,
                "customThemeInfo.path = ${customThemeInfo.path}, type = $type, savePath = $savePath",
            )
            return false
        }
        // The destination must be a PNG path, because only entries ending in .png are ever copied
        // into it.
        if (!savePath.endsWith(".png")) {
            UxLog.debugWithException("Theme", TAG, "savePath: $savePath is not ending with .png")
            return false
        }
        val pictureName = customThemeInfo.pictures
        if (pictureName.isNullOrEmpty()) {
            UxLog.debugWithException(
                "Theme", TAG, "${customThemeInfo.name}, copyCustomPicture fail, due to pictures is null or empty"
            )
            return false
        }
        var isCopySuccess = false
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        val isZipTheme = customThemeInfo.isZip
        var zip: ZipFile? = null
        var savePathFile: File? = null
        try {
            savePathFile = File(savePath)
            // A missing file gets its parent directories created; an existing one is deleted.
            // Either way createNewFile below starts from an empty file.
            if (!savePathFile.exists()) {
                if (!savePathFile.parentFile.exists()) {
                    savePathFile.parentFile.mkdirs()
                }
            } else {
                savePathFile.delete()
            }
            savePathFile.createNewFile()
            // Only entries that are non-empty, contain type as a substring and end in .png are
            // copied. Each match reopens the output stream and overwrites the file, so the last
            // match wins. For example, with ["a/preview_lock.png", "a/preview_menu.png"] and type
            // "preview_lock", only the first entry is copied.
            for (picture in pictureName) {
                if (picture.isEmpty() || !picture.contains(type) || !picture.endsWith(".png")) {
                    continue
                }
                // Streams from the previous match are closed before new ones are opened; the
                // finally block closes the last set.
                IoUtils.closeQuietly(inputStream, TAG)
                IoUtils.closeQuietly(outputStream, TAG)
                IoUtils.closeQuietly(zip, TAG)
                if (isZipTheme) {
                    // For zip themes, customThemeInfo.path is the archive and the picture name is
                    // looked up as an entry inside it.
                    zip = ZipFile(customThemeInfo.path)
                    val zipEntry = zip.getEntry(picture)
                    inputStream = zip.getInputStream(zipEntry)
                } else {
                    // For non-zip themes, each picture string is opened directly as a filesystem
                    // path.
                    inputStream = FileInputStream(picture)
                }
                outputStream = savePathFile.outputStream()
                val buffer = ByteArray(8192)
                var bytesRead: Int
                while (inputStream!!.read(buffer).also { bytesRead = it } != -1) {
                    outputStream.write(buffer, 0, bytesRead)
                }
                outputStream.flush()
                // Success is set once any single matching entry has been copied completely.
                isCopySuccess = true
            }
            // When no entry matched, the empty file created above is removed, so no zero-length
            // PNG is left at savePath.
            if (!isCopySuccess) {
                savePathFile.delete()
            }
        } catch (e: Exception) {
            UxLog.errorWithException("Theme", TAG, "copyCustomPicture " +
                        "themeName = ${customThemeInfo.name}, type = $type exception, msg = $e")
            // A partly written file is removed after an exception.
            savePathFile?.delete()
        } finally {
            IoUtils.closeQuietly(inputStream, TAG)
            IoUtils.closeQuietly(outputStream, TAG)
            IoUtils.closeQuietly(zip, TAG)
        }
        return isCopySuccess
    }

    private const val TAG = "PictureLoadUtil"

    /**
     * 检查并保存缩略图到personalise-preview
     *
     * @param bean DalmeRexBean
     * @param isForce 是否强制更新
     */
    fun checkAndSaveThumbnail(bean: DalmeRexBean, isForce: Boolean = true) {
        try {
            // Destination is the shared applying-theme thumbnail; the source is the bean's own
            // thumbnail.
            val apply = File(FilePathUtil.getApplyingThemeThumbnailPath())
            val thumbnail = File(bean.thumbnailPath)
            // With the default isForce = true this check never returns, so the destination is
            // always replaced when the source exists.
            if (apply.exists() && !isForce) {
                UxLog.debugWithException("Theme", TAG,
                    "theme thumbnail for personalise-preview exists, and not replace")
                return
            }

            if (!thumbnail.exists()) {
                UxLog.debugWithException("Theme", TAG,
                    "replace fail, because ${bean.thumbnailPath} does not exist")
                return
            }

            // The old copy is deleted before FileUtils.copyFile writes the new one.
            apply.delete()
            FileUtils.copyFile(thumbnail, apply)
        } catch (e: Exception) {
            UxLog.errorWithException("Theme", TAG, "checkAndSaveThumbnail: error $e", exception = e)
        }
    }

    /**
     * 加载lock图片 用于锁屏预览
     * @param beanList DalmeRexBean列表
     */
    fun loadKeyguardPreview(beanList: ArrayList<DalmeRexBean>?, context: Context) {
        if (beanList.isNullOrEmpty()) {
            UxLog.debugWithException("Theme", TAG, "loadKeyguardPreview, DalmeRexBean list is null or empty")
            return
        }
        for (bean in beanList) {
            // Theme index 0 has no theme package to copy from, so its previews are composited from
            // the wallpaper instead.
            if (bean.themeIndex == 0) {
                ensureMergedPreview(bean, context, false)
                continue
            }
            loadPreviewImages(bean, isLauncher = false)
        }
    }

    /**
     * 加载desktop图片并预览
     * @param bean DalmeRexBean
     */
    fun loadLauncherPreview(bean: DalmeRexBean, context: Context) {
        if (bean.themeIndex == 0) {
            ensureMergedPreview(bean, context, true)
            return
        }
        loadPreviewImages(bean, isLauncher = true)
    }


    /**
     * 加载lock menu desktop 图
     * 保存到本地
     * @param bean DalmeRexBean
     * @param isLauncher
     */
    private fun loadPreviewImages(bean: DalmeRexBean, isLauncher: Boolean) {
        val customThemeInfo = bean.customThemeInfo
        if (customThemeInfo == null) {
            UxLog.debugWithException("Theme", TAG, "load ${bean.themeName} preview fail, customThemeInfo is null")
            return
        }
        // launcherPaths and keyguardPaths are indexed by position: index 0 is the main preview and
        // index 1 the second one.
        val paths = if (isLauncher) {
            bean.launcherPaths
        } else {
            bean.keyguardPaths
        }
        for (i in paths.indices) {
            val path = paths[i]
            // A path is skipped if it already has a cached bitmap or an existing file, so repeated
            // calls do no extra copying.
            if (DalmeRexImageCache.containsBitmap(path)) {
                UxLog.debugWithException("Theme", TAG, "theme image cache contains $path")
                continue
            }
            if (File(path).exists()) {
                UxLog.debugWithException("Theme", TAG, "name: ${bean.themeName} $path has copied")
                continue
            }
            when (i) {
                0 -> {
                    val type = if (isLauncher) {
                        "preview_menu"
                    } else {
                        "preview_lock"
                    }
                    // The thumbnail is copied along with the first preview, but only if it does
                    // not exist yet. Its result does not affect the preview copy.
                    if (!File(bean.thumbnailPath).exists()) {
                        val result = copyCustomPicture(customThemeInfo, "thumbnail", bean.thumbnailPath)
                        UxLog.debugWithException("Theme", TAG,
                            "name: ${bean.themeName}, copy thumbnail result: $result")
                    }
                    val copyResult = copyCustomPicture(customThemeInfo, type, path)
                    if (!copyResult) {
                        UxLog.debugWithException("Theme", TAG, "i = 0, copy $type failed")
                        // If the file copy fails, the bitmap is decoded through
                        // CustomPictureLoader and cached under the same path, so callers can look
                        // it up either way.
                        val bitmap = CustomPictureLoader.loadBitmap(customThemeInfo, type)
                        if (bitmap != null) {
                            DalmeRexImageCache.putBitmap(path, bitmap)
                        } else {
                            UxLog.debugWithException("Theme", TAG,
                                "i = 0, getCustomPictureBitmap $type failed")
                        }
                    }
                }
                else -> {
                    // Only index 1 is handled here; indices 2 and above are skipped by continue.
                    // For example, with three launcherPaths, indices 0 and 1 both load
                    // preview_menu and index 2 is left untouched.
                    val type = if (isLauncher) {
                        if (i == 1) "preview_menu" else continue
                    } else {
                        if (i != 1) continue
                        "preview_lock"
                    }
                    val copyResult = copyCustomPicture(customThemeInfo, type, path)
                    if (!copyResult) {
                        UxLog.debugWithException("Theme", TAG, "i = 1, copy $type failed")
                        val bitmap = CustomPictureLoader.loadBitmap(customThemeInfo, type)
                        if (bitmap != null) {
                            DalmeRexImageCache.putBitmap(path, bitmap)
                        } else {
                            UxLog.debugWithException("Theme", TAG,
                                "i = 1, getCustomPictureBitmap $type failed")
                        }
                    }
                }
            }
        }
    }

    /**
     * 生成preview
     */
    private fun ensureMergedPreview(bean: DalmeRexBean, context: Context, isLauncher: Boolean) {
        val paths = if (isLauncher) {
            bean.launcherPaths
        } else {
            bean.keyguardPaths
        }
        // The first path that is neither cached nor flagged as saved triggers one merge that fills
        // all paths, then the loop returns. If every path is done, no merge happens.
        for (i in paths.indices) {
            val path = paths[i]
            if (DalmeRexImageCache.containsBitmap(path)) {
                UxLog.debugWithException("Theme", TAG, "theme image cache contains $path")
                continue
            }
            // This flag is written by checkAndSaveDefaultThemeBitmap once the merged bitmap has
            // been saved to this path.
            if (ThemeSettings.getInstance(context).getBooleanSetting(path)) {
                UxLog.debugWithException("Theme", TAG, "$path has saved")
                continue
            }
            if (isLauncher) {
                mergeBitmapForLauncher(context, paths)
            } else {
                mergeBitmapForKeyguard(context, paths)
            }
            return
        }
    }

    /**
     * 预先合成preview0图片-合并baseline和preview
     * @param context Context
     * @param keyguardPaths 使用的preview路径集合
     */
    private fun mergeBitmapForKeyguard(context: Context, keyguardPaths: List<String>) {
        try {
            // isFoldOpen chooses which preview image is decoded; isFoldDevice decides whether a
            // second merged preview is produced.
            val isFoldDevice = ViewCompatUtil.isFoldDevice()
            val isFoldOpen = DisplayUtils.isFoldingModeOpen(context)

            // 获取底板图片
            val bitmapWall = if (File(FilePathUtil.getDefaultWallpaperLockPngPath()).exists()) {
                // A PNG copy of the default lock wallpaper is used when it exists; otherwise the
                // other default lock wallpaper path is decoded.
                BitmapFactory.decodeFile(FilePathUtil.getDefaultWallpaperLockPngPath())
            } else {
                BitmapFactory.decodeFile(FilePathUtil.getDefaultWallpaperLockPath())
            }
            // 解码preview中的镂空图
            val preview0 = BitmapFactory.decodeFile(FilePathUtil.getPreview0Path(isFoldOpen))
            // 合成预览图
            val merged0 = BitmapUtil.fitAndMergeBitmaps(preview0, bitmapWall)
            // 合成的图片，放入缓存中
            merged0?.let { DalmeRexImageCache.putBitmap(keyguardPaths[0], merged0) }
            // preview0 is no longer needed after the merge. bitmapWall stays alive until the fold
            // branch has merged with it as well.
            preview0?.recycle()
            // keyguardPaths is non-empty here because ensureMergedPreview only calls this from
            // inside its loop. A second path is filled only on fold devices.
            if (isFoldDevice && keyguardPaths.size > 1) {
                // 折叠屏设备并且不只一个地址
                val mBitmap0Fold = BitmapFactory.decodeFile(FilePathUtil.getFoldOpenPreview0Path(isFoldOpen))
                val foldOpenMerged0 = BitmapUtil.fitAndMergeBitmaps(mBitmap0Fold, bitmapWall)
                if (foldOpenMerged0 != null) {
                    DalmeRexImageCache.putBitmap(keyguardPaths[1], foldOpenMerged0)
                } else {
                    // 折叠屏合成失败就用非折叠的合成图
                    if (merged0 != null) {
                        // If the fold merge fails, the same merged0 bitmap object is cached under
                        // both paths.
                        DalmeRexImageCache.putBitmap(keyguardPaths[1], merged0)
                    }
                }
                mBitmap0Fold?.recycle()
            }
            // The wallpaper is recycled last, after both merges that use it.
            bitmapWall?.recycle()
        } catch (e: Exception) {
            UxLog.debugWithException("Theme", TAG, "mergeBitmapForKeyguard error $e", exception = e)
        }
    }

    /**
     * 预先合成preview1图片-合并baseline和preview
     * @param context Context
     * @param desktopPaths 使用的preview路径集合
     */
    private fun mergeBitmapForLauncher(context: Context, desktopPaths: List<String>) {
        try {
            // This mirrors mergeBitmapForKeyguard but uses the desktop wallpaper and the preview1
            // images.
            val isFoldDevice = ViewCompatUtil.isFoldDevice()
            val isFoldOpen = DisplayUtils.isFoldingModeOpen(context)
            // 获取底板图片
            val bitmapWall = if (File(FilePathUtil.getDefaultWallpaperPngPath()).exists()) {
                BitmapFactory.decodeFile(FilePathUtil.getDefaultWallpaperPngPath())
            } else {
                BitmapFactory.decodeFile(FilePathUtil.getDefaultWallpaperPath())
            }
            // 解码preview中的镂空图
            val preview1 = BitmapFactory.decodeFile(FilePathUtil.getPreview1Path(isFoldOpen))
            // 合成预览图
            val merged1 = BitmapUtil.fitAndMergeBitmaps(preview1, bitmapWall)
            // 合成的图片，放入缓存中
            merged1?.let { DalmeRexImageCache.putBitmap(desktopPaths[0], merged1) }
            preview1?.recycle()
            // The fold-open merge goes to desktopPaths[1], falling back to merged1 if it fails.
            if (isFoldDevice && desktopPaths.size > 1) {
                // 折叠屏设备并且不只一个地址
                val preview1Fold = BitmapFactory.decodeFile(FilePathUtil.getFoldOpenPreview1Path(isFoldOpen))
                val foldOpenMerged1 = BitmapUtil.fitAndMergeBitmaps(preview1Fold, bitmapWall)
                if (foldOpenMerged1 != null) {
                    DalmeRexImageCache.putBitmap(desktopPaths[1], foldOpenMerged1)
                } else {
                    // 折叠屏合成失败就用非折叠的合成图
                    if (merged1 != null) {
                        DalmeRexImageCache.putBitmap(desktopPaths[1], merged1)
                    }
                }
                preview1Fold?.recycle()
            }
            // The wallpaper is recycled only after both merges have used it.
            bitmapWall?.recycle()
        } catch (e: Exception) {
            UxLog.errorWithException("Theme", TAG, "mergeBitmapForLauncher error: $e", exception = e)
        }
    }

    /**
     * 检查并保存默认主题Keyguard合成图片
     * @param context Context
     * @param defaultKeyguardPaths Keyguard路径Bean
     */
    fun checkAndSaveDefaultThemeBitmap(context: Context, defaultKeyguardPaths: DalmeRexBean?, isLauncher: Boolean) {
        // The bean supplies the paths and the thumbnail destination; with null there is nothing to
        // save.
        if (defaultKeyguardPaths == null) {
            UxLog.debugWithException("Theme", TAG, "checkAndSaveDefaultThemeBitmap, defaultBean is null")
            return
        }
        val defaultPaths = if (isLauncher) {
            defaultKeyguardPaths.launcherPaths
        } else {
            defaultKeyguardPaths.keyguardPaths
        }
        // 开始save图片
        for (i in defaultPaths.indices) {
            // Each path is saved independently. A path already flagged is skipped, and a path with
            // no cached bitmap waits for a later call.
            val defaultPath = defaultPaths[i]
            if (ThemeSettings.getInstance(context).getBooleanSetting(defaultPath)) {
                UxLog.debugWithException("Theme", TAG, "$defaultPath has saved")
                continue
            }
            val bitmap = DalmeRexImageCache.getBitmap(defaultPath)
            if (bitmap == null) {
                UxLog.debugWithException("Theme", TAG, "$defaultPath get from image cache is null")
                continue
            }
            // The full-size cached bitmap is written to the path it is cached under.
            var result = BitmapUtil.saveBitmapToFile(bitmap, defaultPath)
            // 生成thumbNail
            if (i == 0 && !isLauncher) {
                // The first keyguard preview also produces a thumbnail at half size with integer
                // division, so 1080x2400 becomes 540x1200.
                val zoomBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.width / 2, bitmap.height / 2, true)
                val thumbResult = BitmapUtil.saveBitmapToFile(zoomBitmap, defaultKeyguardPaths.thumbnailPath)
                UxLog.debugWithException("Theme", TAG, "save keyguard result: $result thumb result: $thumbResult")
                // A keyguard path at index 0 counts as saved only if both the preview and the
                // thumbnail were written.
                result = (result && thumbResult)
            }
            // The path itself is the preference key. Storing false leaves the path eligible for
            // another save and merge on a later call.
            ThemeSettings.getInstance(context).setBooleanSetting(defaultPath, result)
        }
    }

}
