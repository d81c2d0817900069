/*
 * Loads images for IpcCardDto items. It first checks that the URL yields a card type and that the
 * item is an IpcCardDto. It then builds a preview drawable and afterwards a background drawable
 * off the main thread, delivering each to the callback on the main thread.
 */
package com.oplus.lordenor.personal.imageloader

import android.os.Handler
import android.os.Looper
import com.oplus.lordenor.personal.bean.BaseDto
import com.oplus.lordenor.personal.bean.IpcCardDto
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IPCImageLoader : ImageLoader {

    override fun load(
        type: String,
        url: String?,
        cardDto: BaseDto,
        callback: ImageLoadCallback?
    ) {
        val cardType = SchemaUtils.getCardType(url)
        // Validation failures are reported synchronously on the calling thread.
        if (cardType.isNullOrEmpty()) {
            callback?.onError(Throwable("image url type is null"))
            return
        }
        if (cardDto !is IpcCardDto) {
            callback?.onError(Throwable("cardDto is not IPCCardDto"))
            return
        }
        // The preview is posted before the background build starts. A null preview is dropped
        // silently, while a null background becomes onError. The drawables are built even when
        // callback is null.
        GlobalScope.launch {
            val previewDrawable = cardDto.createDrawable(type, true)
            Handler(Looper.getMainLooper()).post {
                if (callback != null && previewDrawable != null) {
                    callback.onResourceReady(previewDrawable)
                }
            }

            val backgroundDrawable = cardDto.createDrawable(type, false)
            Handler(Looper.getMainLooper()).post {
                if (callback != null) {
                    if (backgroundDrawable != null) {
                        callback.onPlaceholderReady(backgroundDrawable)
                    } else {
                        callback.onError(Throwable("drawable is null"))
                    }
                }
            }
        }
    }

    companion object {

        private const val TAG = "IPCImageLoader"
    }
}
