/*
 * Sends an image load to a loader picked by the schema value parsed from the url (VIEW, LOCAL or
 * IPC). A missing or empty schema is reported through onError.
 */
package com.oplus.lordenor.personal.imageloader

import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.personal.bean.BaseDto

object ImageLoaderUtils {

    @JvmStatic
    fun loadImage(type: String,
                  url: String?,
                  cardDto: BaseDto,
                  callback: ImageLoadCallback?) {
        val schema = SchemaUtils.getSchema(url)
        if (schema.isNullOrEmpty()) {
            callback!!.onError(Throwable("parse url schema failed"))
            return
        }
        var imageLoader:ImageLoader? = null
        when (schema) {
            "VIEW" -> imageLoader = ViewImageLoader()
            "LOCAL" -> imageLoader = LocalImageLoader()
            "IPC" -> imageLoader = IPCImageLoader()
        }
        UxLog.debugWithException("Personalise", "ImageLoaderUtils", "type:$type  url:$url")
        // For an unrecognised schema imageLoader stays null, so this call is skipped and the
        // callback never hears back.
        imageLoader?.load(type, url, cardDto, callback)
    }
}
