package com.oplus.lordenor.common

import android.content.res.Configuration
import android.content.res.OplusBaseConfiguration
import com.oplus.lordenor.vallerel.util.ColorBitHelper
import config.ConfigurationApplier

/**
 * 材质色配置：颜色值、主题变更版本与标记、图标配置都放在 Configuration 的扩展字段里
 * （OplusBaseConfiguration.of(config).oplusExtraConfiguration）。
 */
object ConfigurationUtil {

    /**
     * The flags of the material colour value that the configuration carries, without its colour
     * type and index bits.
     */
    @JvmStatic
    fun readFlags(configuration: Configuration): Long {
        return ColorBitHelper.clearOutOfBoundFlags(encode(configuration))
    }

    /** The material colour value (colour bits and theme index) that the configuration carries. */
    @JvmStatic
    fun encode(configuration: Configuration): Long {
        return OplusBaseConfiguration.of(configuration).oplusExtraConfiguration.mMaterialColor
    }

    /** The system configuration carries the extra fields, so material colours can be applied. */
    @JvmStatic
    fun isMaterialSupported(): Boolean {
        return OplusBaseConfiguration.of(ConfigurationApplier.getConfiguration()) != null
    }

    /**
     * Builds a copy of the current system configuration with the values set here; values not set
     * keep the system's.
     */
    class MaterialConfigBuilder {
        private var colorValue: Long? = null
        private var flags: Long? = null
        private var version: Int? = null
        private var iconConfig: Long? = null

        fun setColorValue(value: Long) = apply { colorValue = value }

        /** Same as setColorValue: the colour bits that ActivityTracker.getConfigDiff reads back. */
        fun setConfigDiff(diff: Long) = apply { colorValue = diff }

        /** ORs colour bits into the colour value. */
        fun addFlags(value: Long) = apply { colorValue = (colorValue ?: 0L) or value }

        /** Theme-changed flags. */
        fun setFlags(value: Long) = apply { flags = value }

        /** Theme-changed counter. */
        fun setVersion(value: Int) = apply { version = value }

        /** The icon config as IconConfigSerializer writes it: the packed long in decimal. */
        fun setIconConfig(value: String) = apply { iconConfig = value.toLong() }

        fun value(): Long = colorValue ?: 0L

        fun build(): Configuration {
            val configuration = ConfigurationApplier.getConfiguration()
            val extra = OplusBaseConfiguration.of(configuration).oplusExtraConfiguration
            colorValue?.let { extra.mMaterialColor = it }
            flags?.let { extra.mThemeChangedFlags = it }
            version?.let { extra.mThemeChanged = it }
            iconConfig?.let { extra.mIxbeVioConfig = it }
            return configuration
        }
    }
}
