/*
 * Card whose drawables come from an optional CropDrawableProvider. The show, hide and release
 * hooks go only to that provider and do nothing while none is set. Without a provider,
 * buildDrawables renders the ListItemController's view into a bitmap drawable instead.
 */
package com.oplus.lordenor.personal.bean

import android.graphics.drawable.Drawable
import android.view.View
import app.ui.shape.ListItemController
import crop.CropDrawableProvider
import com.oplus.lordenor.personal.PersonalApplication
import com.oplus.lordenor.personal.RectLayerDrawable
import com.oplus.lordenor.personal.utils.BitmapUtil

class ViewCardDto(title: String, titleColor: String?, imageStyle: Int) :
    CardDto(title, titleColor, imageStyle) {

    private lateinit var mController: ListItemController
    private var viewBind: CropDrawableProvider? = null

    override fun onShow() {
        viewBind?.onStart()
    }

    override fun onHide() {
        viewBind?.reset()
    }

    /**
     * Always returns a RectLayerDrawable. With no provider, the foreground and placeholder layers
     * are null and mController must already be set. With a provider, mController is not read here.
     */
    override fun buildDrawables(
        background: CropConfigEntity?,
        foreground: CropConfigEntity?,
        forPreview: Boolean
    ): RectLayerDrawable {
        val drawable1: Drawable?
        if (viewBind != null) {
            drawable1 = viewBind!!.createDrawable(background, forPreview)
        } else {
            // Without a view binder, render the controller's view into a drawable
            val view: View = mController.createView(PersonalApplication.getAppContext(), null)
            drawable1 = BitmapUtil.viewToDrawable(view)
        }
        val drawable2 = viewBind?.createPreview(foreground, forPreview)
        val placeholder = viewBind?.placeholder
        return RectLayerDrawable(drawable1, drawable2, placeholder)
    }

    override fun onRelease() {
        viewBind?.onFinish()
    }

    fun setViewBind(viewBind: CropDrawableProvider) {
        this.viewBind = viewBind
    }

    fun setController(controller: ListItemController) {
        mController = controller
    }
}
