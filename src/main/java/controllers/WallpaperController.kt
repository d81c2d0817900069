/*
 * Fills the two CropLauncher hooks. copyIntent tries each candidate app in turn and keeps the
 * first whose intent resolves. buildRequest draws the preview from the default wallpaper drawable,
 * cropped by the given config when there is one.
 */
package controllers

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import com.oplus.lordenor.common.DeviceUtils
import com.oplus.lordenor.common.IntentUtils
import com.oplus.lordenor.personal.PersonalApplication
import com.oplus.lordenor.personal.PersonalStringIds
import com.oplus.lordenor.personal.RectLayerDrawable
import com.oplus.lordenor.personal.bean.CropConfigEntity
import com.oplus.lordenor.personal.utils.BitmapUtil
import com.oplus.lordenor.personal.utils.CropUtil
import com.oplus.lordenor.personal.utils.RingingUtils
import crop.CropLauncher

/**
 * wall_paper card: the current wallpaper, opening the wallpaper app or else the theme store's
 * wallpaper page (as the search row does); no card when none of them is installed.
 */
open class WallpaperController : CropLauncher() {

    override fun getTag(): String? = PersonalApplication.getAppContext().getString(PersonalStringIds.personalStringRes09)

    override fun copyIntent(): Intent? {
        val context = PersonalApplication.getAppContext()
        var intent = Intent("android.intent.action.SET_WALLPAPER").setPackage("com.oplus.wallpapers")
        // The heytap theme store is tried only when the wallpaper app does not resolve, and only
        // on builds that are not export builds. On export builds it is never tried.
        if (!IntentUtils.canResolveIntent(context, intent) && !DeviceUtils.isExportBuild()) {
            intent = Intent("com.oplus.themestore.action.WALLPAPER_LANDING").setPackage("com.heytap.themestore")
        }
        // This check runs whether or not the heytap fallback was taken. So an export build with no
        // wallpaper app falls straight through to the oplus store.
        if (!IntentUtils.canResolveIntent(context, intent)) {
            intent = Intent("com.oplus.themestore.action.WALLPAPER_LANDING").setPackage("com.oplus.themestore")
        }
        // The last fallback may not resolve either, so this final check turns that case into null.
        return if (IntentUtils.canResolveIntent(context, intent)) intent else null
    }

    override fun buildRequest(config: CropConfigEntity?, other: CropConfigEntity?, enabled: Boolean): RectLayerDrawable {
        val wallpaper = RingingUtils.getDefaultDrawable()
        // With a null config, no crop is made and the uncropped wallpaper is used as is. Neither
        // other nor enabled affects the result.
        val cropped = config?.let { BitmapUtil.cropDrawable(wallpaper, CropUtil.computeCropRect(wallpaper, it)) }
        return RectLayerDrawable(cropped?.let { BitmapDrawable(PersonalApplication.getAppContext().resources, it) } ?: wallpaper)
    }
}
