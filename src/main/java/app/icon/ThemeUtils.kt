/*
 * Decides whether the default theme is active and whether the theme system version is new enough,
 * and derives icon spacing from dimensions. With theme OS support, a per-user property flag
 * decides; without it, the absence of theme files does.
 */
package app.icon

import android.content.Context
import com.oplus.theme.OplusThirdPartUtil
import com.oplus.lordenor.common.CommonDimens
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.icon.IconDimenIds
import java.io.File

object ThemeUtils {
    const val SYSTEM_PROPERTIES_THEMEFLAG = "persist.sys.themeflag"
    private val themeFilePath = "/data/theme/${OplusThirdPartUtil.ZIPLAUNCHER}"

    @JvmStatic
    fun isDefaultTheme(): Boolean {
        var defaultState = -1
        if (isThemeOsSupported()) {
            val userId = com.oplus.wrapper.os.UserHandle.myUserId()
            var property = SYSTEM_PROPERTIES_THEMEFLAG
            // User 0 reads the bare property, while other users append their id, so user 10 reads
            // "persist.sys.themeflag.10".
            if (userId > 0) {
                property = "$SYSTEM_PROPERTIES_THEMEFLAG.$userId"
            }
            val themeFlag = com.oplus.wrapper.os.SystemProperties.getLong(
                property,
                0
            )
            UxLog.debugWithException(
                "Icons",
                "ThemeUtil",
                "isDefaultTheme: userId = $userId themeFlag: $themeFlag"
            )
            // The theme counts as default only when the bit with value 16 is clear: flags 0 or 1
            // mean default, 16 or 17 do not. A missing property reads as 0 and so counts as
            // default.
            if (themeFlag and 16 == 0L) {
                defaultState = 1
            }
        } else if (!File("/data/theme/icons").exists() && !File(
                themeFilePath
            ).exists()
        ) {
            defaultState = 1
        }
        UxLog.debugWithException(
            "Icons",
            "ThemeUtil",
            "isDefaultTheme: sDefaultThemeFlag: $defaultState"
        )
        return defaultState > 0
    }

    @JvmStatic
    fun isThemeOsSupported(): Boolean {
        var isSupport = false
        var osVersion = 0
        try {
            val version = com.oplus.wrapper.os.SystemProperties.get(
                "ro.oplus.theme.version",
                "0"
            )
            // A non-numeric version throws, is logged, and leaves osVersion at 0, so support is
            // reported false.
            osVersion = version.toInt()
            UxLog.debugWithException(
                "Icons",
                "ThemeUtil",
                "getThemeOsVersion: versionCode: $osVersion"
            )
        } catch (e: Exception) {
            UxLog.errorWithException("Icons", "ThemeUtil", "occur exception $e")
        }
        // Only versions above 802 count, so 802 itself is unsupported.
        if (osVersion > 802) {
            isSupport = true
        }
        return isSupport
    }

    @JvmStatic
    fun getIconSpacing(context: Context): Int {
        // Spacing is cell size minus displayed icon size in pixels, and it goes negative if the
        // icon is larger than the cell.
        return context.resources.getDimensionPixelSize(CommonDimens.iconCellSize) -
                context.resources.getDimensionPixelSize(IconDimenIds.iconDisplaySize)
    }
}
