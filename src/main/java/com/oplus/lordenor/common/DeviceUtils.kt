package com.oplus.lordenor.common

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.oplus.os.OplusBuild
import com.oplus.wrapper.os.SystemProperties
import java.util.Locale

/**
 * Facts about the device and its build. A companion, so Java reaches it both as
 * `DeviceUtils.isExportBuild()` style statics and as `DeviceUtils.Companion`.
 */
class DeviceUtils {
    companion object {
        /** Region of the build, e.g. "CN"; every other region counts as overseas. */
        private const val PROP_REGION = "persist.sys.oplus.region"

        private val EUROPE_REGIONS = setOf(
            "AT", "BE", "BG", "CH", "CY", "CZ", "DE", "DK", "EE", "ES", "EU", "EUEX", "FI", "FR",
            "GB", "GR", "HR", "HU", "IE", "IS", "IT", "LI", "LT", "LU", "LV", "MT", "NL", "NO",
            "PL", "PT", "RO", "SE", "SI", "SK"
        )

        @JvmStatic
        fun isUserBuild(): Boolean = Build.TYPE == "user"

        @JvmStatic
        fun getAndroidVersion(): String = Build.VERSION.RELEASE

        @JvmStatic
        fun getBrand(): String = Build.BRAND

        @JvmStatic
        fun getModel(): String = Build.MODEL

        @JvmStatic
        fun getProductName(): String = Build.PRODUCT

        /** 版本显示号，如 "V14.0.0"（LanguageDataUtils 取 V 与第一个点之间的部分） */
        @JvmStatic
        fun getRomVersion(): String = Build.DISPLAY

        @JvmStatic
        fun getOsVersion(): String = OplusBuild.getOplusOSVERSION().toString()

        @JvmStatic
        fun getOtaVersion(): String = SystemProperties.get("ro.build.version.ota", "")

        @JvmStatic
        fun getOperator(): String = SystemProperties.get("ro.carrier", "")

        @JvmStatic
        fun getRegionCode(): String = SystemProperties.get(PROP_REGION, "CN")

        @JvmStatic
        fun getTrackRegion(): String = SystemProperties.get("persist.sys.oplus.track.region", getRegionCode())

        @JvmStatic
        fun getURegion(): String = SystemProperties.get("persist.sys.oplus.u.region", getRegionCode())

        /** 语言_国家，如 "zh_CN" */
        @JvmStatic
        fun getLocale(): String = Locale.getDefault().toString()

        /** Two-tone theme colours: an OOS setting. */
        @JvmStatic
        fun supportsTwoTone(context: Context): Boolean = isOos()

        /** Settings.Secure.ANDROID_ID; empty when the device has none. */
        @JvmStatic
        fun getDeviceId(context: Context): String =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

        /** A Settings.System int, 0 when unset. */
        @JvmStatic
        fun getSettingValue(context: Context, key: String): Int =
            Settings.System.getInt(context.contentResolver, key, 0)

        /** Host settings are checked only on the vendor OS, where the app features carry them. */
        @JvmStatic
        fun isHostCheckSkipped(): Boolean = !isOplusDevice()

        @JvmStatic
        fun isOverseas(): Boolean = !getRegionCode().equals("CN", ignoreCase = true)

        /** The cover screen's weather window carries the weather widget: not on export builds. */
        @JvmStatic
        fun needsWeatherWidget(context: Context): Boolean = !isOverseas()

        @JvmStatic
        fun isEurope(): Boolean = getRegionCode().uppercase(Locale.ROOT) in EUROPE_REGIONS

        /** The device runs the vendor OS (its SDK level is set). */
        @JvmStatic
        fun isOplusDevice(): Boolean = OplusBuild.getOplusOSVERSION() > 0

        /** OOS: the OnePlus flavour of the OS. */
        @JvmStatic
        fun isOos(): Boolean = "OnePlus".equals(Build.BRAND, ignoreCase = true)

        /** A tablet (the device's tablet feature). */
        @JvmStatic
        val isPad: Boolean
            get() = DisplayUtils.isTablet()

        /** A build for markets outside China. */
        @JvmStatic
        fun isExportBuild(): Boolean = isOverseas()

        /** Ringtone making is not offered: on export builds. */
        @JvmStatic
        fun isRingingRestricted(context: Context): Boolean = isExportBuild()
    }
}
