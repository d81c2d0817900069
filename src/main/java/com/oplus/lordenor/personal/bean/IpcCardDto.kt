/*
 * Card whose drawables and show, hide and release hooks are all delegated to an IpcCardItem set
 * through setController. Each hook forwards to a differently named controller method, for example
 * onShow calling onStop.
 */
package com.oplus.lordenor.personal.bean

import android.content.Context
import com.oplus.lordenor.common.ThemeStoreUtils
import com.oplus.lordenor.personal.RectLayerDrawable
import com.oplus.lordenor.personal.ipc.IpcCardItem

class IpcCardDto(
    title: String,
    titleColor: String?,
    imageStyle: Int
) : CardDto(title, titleColor, imageStyle) {

    /**
     * Must be set before onShow, onHide, buildDrawables or onRelease run, because reading an unset
     * lateinit throws; only launch checks it first.
     */
    private lateinit var mController: IpcCardItem

    override fun onShow() {
        mController.onStop()
    }

    override fun onHide() {
        mController.onDestroy()
    }

    override fun launch(context: Context) {
        if (!this::mController.isInitialized) {
            return
        }
        jumpIntent?.let {
            ThemeStoreUtils.startActivitySafely(context, it)
        }
    }

    override fun buildDrawables(
        background: CropConfigEntity?,
        foreground: CropConfigEntity?,
        forPreview: Boolean
    ): RectLayerDrawable? {
        return mController.buildRequest(background, foreground, forPreview)
    }

    override fun onRelease() {
        mController.onStart()
    }

    fun setController(controller: IpcCardItem) {
        mController = controller
    }

    companion object
}
