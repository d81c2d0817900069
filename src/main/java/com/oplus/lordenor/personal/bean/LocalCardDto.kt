/*
 * Card backed by a CropLauncher, set through setController, which decides availability, builds the
 * layered drawable and receives the show, hide and release hooks. launch opens jumpIntent through
 * ThemeStoreUtils.
 */
package com.oplus.lordenor.personal.bean

import android.content.Context
import com.oplus.lordenor.common.ThemeStoreUtils
import com.oplus.lordenor.personal.RectLayerDrawable
import crop.CropLauncher

class LocalCardDto(
        title: String,
        titleColor: String?,
        imageStyle: Int
) : CardDto(title, titleColor, imageStyle) {

    /**
     * Read by every override, including isAvailable. launch is the only one that returns early
     * while this is unset; any other access before setController throws.
     */
    private lateinit var mController: CropLauncher

    override fun isAvailable(): Boolean {
        return mController.canResolve(jumpIntent)
    }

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

    fun setController(controller: CropLauncher) {
        mController = controller
    }
}
