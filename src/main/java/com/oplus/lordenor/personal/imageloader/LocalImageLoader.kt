/*
 * Same two-step load as the IPC loader but for LocalCardDto items, with no URL check; url is never
 * read. The preview drawable and then the background drawable are built in a GlobalScope
 * coroutine, and each is posted to the main thread.
 */
package com.oplus.lordenor.personal.imageloader

import android.os.Handler
import android.os.Looper
import com.oplus.lordenor.personal.bean.BaseDto
import com.oplus.lordenor.personal.bean.LocalCardDto
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LocalImageLoader : ImageLoader {

    override fun load(
        type: String,
        url: String?,
        cardDto: BaseDto,
        callback: ImageLoadCallback?
    ) {
        // A wrong item type is reported synchronously on the calling thread.
        if (cardDto !is LocalCardDto) {
            callback?.onError(Throwable("cardDto is not LocalCardDto"))
            return
        }
        GlobalScope.launch {
            val previewDrawable = cardDto.createDrawable(type, true)
            Handler(Looper.getMainLooper()).post {
                if (callback != null && previewDrawable != null) {
                    callback.onResourceReady(previewDrawable)
                }
            }

            val backgroundDrawable = cardDto.createDrawable(type, false)
            Handler(Looper.getMainLooper()).post {
                // Only the background result can produce an error; a null preview above is skipped
                // without notice.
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
}
