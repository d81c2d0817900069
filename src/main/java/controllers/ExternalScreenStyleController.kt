/*
 * Keeps WallpaperController's cropped-wallpaper preview and changes only the tag and the intent.
 * On devices that are not fold devices, copyIntent returns null, the same signal
 * WallpaperController gives when nothing can open.
 */
package controllers

import android.content.Intent
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.personal.PersonalApplication
import com.oplus.lordenor.personal.PersonalStringIds

/**
 * external_screen_style card: the cover-screen settings of this app, on fold devices only.
 */
class ExternalScreenStyleController : WallpaperController() {

    override fun getTag(): String? = PersonalApplication.getAppContext().getString(PersonalStringIds.personalStringRes22)

    override fun copyIntent(): Intent? {
        val context = PersonalApplication.getAppContext()
        return if (DisplayUtils.isFoldDevice()) {
            // Because setPackage names this app's own package, no other app that declares the same
            // action can answer the intent.
            Intent("com.oplus.lordenor.externalScreen.ENTER_MAIN_ACTION").setPackage(context.packageName)
        } else {
            null
        }
    }
}
