/*
 * Sorts the current theme into default, company or third-party from configuration flag bits, keeps
 * theme directories collected once on first use, and caches paired live wallpapers loaded on a
 * background IO coroutine.
 */
package com.oplus.lordenor.common

import android.content.Context
import android.os.OplusBaseEnvironment
import config.ConfigurationApplier
import com.oplus.wallpaper.sdk.dao.BuiltInLiveWallpaperDao
import com.oplus.wallpaper.sdk.dao.LiveWallpaper
import app.config.OplusConfigAccessor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object CustomThemePathUtil {
    const val THEME_DEFAULT = 0
    const val THEME_COMPANY = 1
    const val THEME_THIRD_PARTY = 2

    /**
     * Filled once in init and handed out as the same mutable set by getThemePaths, so a caller's
     * changes show for all callers.
     */
    private val themePaths: HashSet<String> = HashSet()
    var liveWallpapers: List<LiveWallpaper> = ArrayList()

    init {
        themePaths.add("data/theme_bak/customized_theme/")
        themePaths.add("${OplusBaseEnvironment.getMyCompanyDirectory().absolutePath}/media/theme/")
        themePaths.add("${OplusBaseEnvironment.getMyProductDirectory().absolutePath}/media/themeInner/")
        themePaths.add("${OplusBaseEnvironment.getOplusCustomDirectory().absolutePath}/theme_bak/customized_theme/")
    }

    @JvmStatic
    fun cacheLiveWallpaperList(context: Context) {
        // Returns at once; until loading ends, liveWallpapers keeps its previous value, at first
        // an empty list.
        CoroutineScope(Dispatchers.IO).launch {
            val thirdData = BuiltInLiveWallpaperDao.getInstance(context.applicationContext)
            liveWallpapers = thirdData.getPairWallpapers()
        }
    }

    // 0: 缺省主题
    // 1: 当前是定制主题
    // 2: 当前是第三方主题（有任何一个默认主题打开后即为此状态）
    @JvmStatic
    fun getThemeType(): Int {
        val modeFlags = OplusConfigAccessor.getThemeChangedFlags(ConfigurationApplier.getContext())
        return when {
            // The 0x100 bit is checked first and wins: flags 0x101 give THEME_COMPANY, 0x1 gives
            // THEME_THIRD_PARTY, 0 gives THEME_DEFAULT.
            modeFlags and 0x100L != 0L -> THEME_COMPANY
            modeFlags and 1L != 0L -> THEME_THIRD_PARTY
            else -> THEME_DEFAULT
        }
    }

    fun getThemePaths(): HashSet<String> {
        return themePaths
    }
}
