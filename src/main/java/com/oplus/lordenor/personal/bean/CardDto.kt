/*
 * Adds image-card behaviour: availability depends on whether jumpIntent resolves, and corners
 * follow the background config. createDrawable gathers crop and rect settings for one type from
 * both configs. It then has the subclass build a RectLayerDrawable through buildDrawables and
 * applies the rect settings to its layers.
 */
package com.oplus.lordenor.personal.bean

import android.graphics.drawable.Drawable
import com.oplus.lordenor.common.IntentUtils
import com.oplus.lordenor.personal.PersonalApplication
import com.oplus.lordenor.personal.RectLayerDrawable

abstract class CardDto(
    title: String,
    titleColor: String?,
    imageStyle: Int
) : BaseDto(title, titleColor, imageStyle) {

    var foregroundConfig: DrawableConfig? = null
    var backgroundConfig: DrawableConfig? = null

    override fun isAvailable(): Boolean {
        return IntentUtils.canResolveIntent(PersonalApplication.getAppContext(), jumpIntent)
    }

    /**
     * With no background config the card keeps rounded corners.
     */
    override fun hasCorner(): Boolean {
        return backgroundConfig?.corner ?: true
    }

    /**
     * Either config may be null, in which case null settings are passed on. Background values go
     * first in both calls, and forForeground arrives in buildDrawables as forPreview. A null
     * result skips setChildConfigs and is returned as is.
     */
    fun createDrawable(type: String, forForeground: Boolean): Drawable? {
        val config1 = foregroundConfig?.getCrop(type)
        val rectConfig1 = foregroundConfig?.getRectConfig(type)
        val config2 = backgroundConfig?.getCrop(type)
        val rectConfig2 = backgroundConfig?.getRectConfig(type)
        val drawable = buildDrawables(config2, config1, forForeground)
        drawable?.setChildConfigs(rectConfig2, rectConfig1)
        return drawable
    }

    abstract fun buildDrawables(
        background: CropConfigEntity?,
        foreground: CropConfigEntity?,
        forPreview: Boolean
    ): RectLayerDrawable?

    abstract fun onRelease()

    override fun toString(): String {
        return StringBuilder().apply {
            append("CardDto{")
            append("title=").append(title).append(", ")
            append("titleColor=").append(titleColor).append(", ")
            append("imageStyle=").append(imageStyle).append(", ")
            append("isBackgroundCorner=").append(hasCorner()).append(", ")
            append("mForegroundConfig=").append(foregroundConfig).append(", ")
            append("mBackgroundConfig=").append(backgroundConfig)
        }.toString()
    }
}
