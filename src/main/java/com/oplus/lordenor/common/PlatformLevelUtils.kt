/*
 * Reads the animation level from persist.sys.oplus.anim_level once per process and caches it. It
 * answers whether that level is one of the four accepted values or equals a given one, and
 * combines it with a feature key in shouldUseCaltaTor.
 */
package com.oplus.lordenor.common

import android.content.Context
import com.oplus.coreapp.appfeature.AppFeatureProviderUtils
import com.oplus.wrapper.os.SystemProperties

object PlatformLevelUtils {

    const val ANIMATION_LEVEL_A_PLUS = 0x01

    /**
     * 系统属性中配置的动效等级，未配置时为 -1
     */
    private val animationLevelOS14 by lazy {
        SystemProperties.getInt("persist.sys.oplus.anim_level", -1)
    }

    private val validLevels = listOf(
        ANIMATION_LEVEL_A_PLUS, 0x02,
        0x03, 0x04)


    @JvmStatic
    fun isAnimationLevel(level: Int): Boolean {
        return if (isSupportedLevel()) {
            getAnimationLevel() == level
        } else false
    }

    @JvmStatic
    fun isSupportedLevel(): Boolean {
        // -1 means the property is unset; any value outside 1 to 4 is also unsupported.
        if (getAnimationLevel() == -1) {
            return false
        }
        return getAnimationLevel() in validLevels
    }

    @JvmStatic
    fun shouldUseCaltaTor(context: Context?) : Boolean {
        // True when AppFeatureProviderUtils.b returns true for the blur key; otherwise only the
        // supported levels 1 and 2 give true.
        return if (AppFeatureProviderUtils.b(context?.contentResolver,
                "com.oplus.blur.support_upgrade_anim_material_blur", false)) {
            true
        } else if (isSupportedLevel()) {
            isAnimationLevel(ANIMATION_LEVEL_A_PLUS) ||
                    isAnimationLevel(2)
        } else {
            false
        }
    }

    fun getAnimationLevel(): Int {
        return animationLevelOS14
    }
}
