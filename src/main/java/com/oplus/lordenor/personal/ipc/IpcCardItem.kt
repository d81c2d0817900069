/*
 * Builds a preview image for a card from a picture reached over IPC, optionally cropped, and wraps
 * it in a RectLayerDrawable. buildRequest calls loadCroppedDrawable, which gets the source from
 * loadDrawable and crops it with CropUtil and BitmapUtil when a keep-relation config is given.
 * loadDrawable treats the bundle's title as a content URI and decodes the file a content provider
 * opens for it. When the title is empty it asks the package manager instead, using description as
 * the package name. loadDrawable is synchronized, so calls on one item run one at a time.
 */
package com.oplus.lordenor.personal.ipc

import android.content.ContentProviderClient
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.personal.PersonalApplication
import com.oplus.lordenor.personal.RectLayerDrawable
import com.oplus.lordenor.personal.bean.CropConfigEntity
import com.oplus.lordenor.personal.bean.IPCCardDtoBundle
import com.oplus.lordenor.personal.utils.BitmapUtil
import com.oplus.lordenor.personal.utils.CropUtil
import crop.CropLauncher

open class IpcCardItem(private val itemKey: String, private val ipcDtoBundle: IPCCardDtoBundle) :
    crop.CropLauncher() {

    companion object {}

    /**
     * 使用IPC方式获取相应的图片
     */
    override fun buildRequest(
        keepRelation: CropConfigEntity?,
        cropEntry: CropConfigEntity?,
        localResource: Boolean
    ): RectLayerDrawable {
        // Only keepRelation shapes the image, and a null from loading or cropping is handed to
        // RectLayerDrawable unchanged.
        return RectLayerDrawable(loadCroppedDrawable(keepRelation))
    }

    /**
     * 获取经过裁剪的图片
     */
    open fun loadCroppedDrawable(keepRelation: CropConfigEntity?): Drawable? {
        // 获取原图
        val srcDrawable = loadDrawable() ?: return null
        if (keepRelation == null) {
            // With no crop config the uncropped source is used as is.
            return srcDrawable
        } else {
            val config = CropUtil.computeCropRect(srcDrawable, keepRelation)
            UxLog.debug("Personalise", "IPCViewController", "crop rectF: $config")
            val drawable = BitmapUtil.cropDrawable(srcDrawable, config)
            if (drawable != null) {
                // The cropped bitmap is wrapped with the application's resources, so its density
                // comes from the app context.
                return BitmapDrawable(PersonalApplication.getAppContext().resources, drawable)
            }
        }
        // Reached when cropping produced nothing; the uncropped source is not used as a fallback.
        return null
    }

    @Synchronized
    open fun loadDrawable(): Drawable? {
        // The title field carries the content URI string here.
        val uriString = ipcDtoBundle.title
        var client: ContentProviderClient? = null
        var drawable: Drawable? = null
        try {
            // A null or empty URI leads to the package-manager path, which returns null when
            // description is null.
            if (TextUtils.isEmpty(uriString)) {
                UxLog.debug("Personalise", "IPCViewController", "$itemKey uri is empty")
                // 这里使用自带的getDrawable方法即可获取相应的图片
                val packageManager = PersonalApplication.getAppContext().packageManager
                val packageName = ipcDtoBundle.description
                return if (packageName != null) packageManager.getDrawable(
                    packageName, ipcDtoBundle.userId,
                    ipcDtoBundle.appInfo
                ) else null
            } else {
                UxLog.debug(
                    "Personalise",
                    "IPCViewController",
                    "$itemKey: uriString: ${ipcDtoBundle.title}"
                )
                // 便捷获取ContentProviderClient
                client = PersonalApplication.getAppContext()
                    .contentResolver
                    .acquireUnstableContentProviderClient(
                        Uri.parse(
                            uriString
                        )
                    )
            }
            if (client == null) {
                return null
            } else {
                val parcel =
                    client.openFile(Uri.parse(uriString), "r", null) ?: return null
                // A failed decode gives a BitmapDrawable with no bitmap, not null.
                drawable = BitmapDrawable(
                    BitmapFactory.decodeFileDescriptor(
                        parcel.getFileDescriptor()
                    )
                )
                parcel.close()
                return drawable
            }
        } catch (e: Exception) {
            // Every exception is logged and swallowed, so callers only ever see null or a
            // drawable.
            UxLog.debug(
                "Personalise",
                "IPCViewController",
                "OsDynamicStylePreviewCardDto: $itemKey getDrawable error: ${Log.getStackTraceString(e)}"
            )
        } finally {
            // 在获取完毕后，将该‘数据通道’关闭
            client?.close()
        }
        // Reached only after an exception, and drawable is still null unless the failure came from
        // parcel.close.
        return drawable
    }
}
