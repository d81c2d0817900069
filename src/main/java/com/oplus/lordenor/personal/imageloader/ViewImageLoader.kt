/*
 * Loads images for view-based cards by asking a ViewCardDto to create drawables on a background
 * coroutine. Two drawables are built one after the other. The first, made with the flag true, goes
 * to onResourceReady. The second, made with the flag false, goes to onPlaceholderReady, or to
 * onError if it is null. Each result is posted to the main looper, so the callbacks run on the UI
 * thread.
 */
package com.oplus.lordenor.personal.imageloader

import android.os.Handler
import android.os.Looper
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.personal.bean.BaseDto
import com.oplus.lordenor.personal.bean.ViewCardDto
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 从view中获取图片资源
 *
 */
class ViewImageLoader: ImageLoader {

    override fun load(type: String, url: String?, cardDto: BaseDto, callback: ImageLoadCallback?) {
        // Any other dto type fails at once, on the calling thread.
        if (cardDto !is ViewCardDto) {
            callback?.onError(Throwable("cardDto is not ViewCardDto"))
            return
        }
        GlobalScope.launch {
            val drawable = cardDto.createDrawable(type, true)
            Handler(Looper.getMainLooper()).post {
                // A null first drawable is dropped without a callback; only the second result can
                // report an error.
                if (callback != null && drawable != null) {
                    callback.onResourceReady(drawable)
                }
            }

            /*在子线程耗时操作*/
            val placeholderDrawable = cardDto.createDrawable(type, false)

            /*将耗时操作之后，此方法就是延续此处执行*/
            Handler(Looper.getMainLooper()).post {
                UxLog.debugWithException("Personalise", "bindDataWithView  view loader",
                    "loadImage: ${cardDto.title}  " +
                            " ${cardDto.subtitle}")

                if (callback != null) {
                    if (placeholderDrawable != null) {
                        callback.onPlaceholderReady(placeholderDrawable)
                    } else {
                        callback.onError(Throwable("drawable is null"))
                    }
                }
            }
        }
    }
}
