package controllers

import android.content.Intent
import com.oplus.lordenor.common.IntentUtils
import com.oplus.lordenor.personal.PersonalApplication
import com.oplus.lordenor.personal.PersonalStringIds
import com.oplus.lordenor.personal.utils.RingingUtils

/**
 * video_ring card: the lab's ringtone maker over the wallpaper, only where ringing is enabled and
 * the lab is installed.
 */
class VideoRingController : WallpaperController() {

    override fun getTag(): String? = PersonalApplication.getAppContext().getString(PersonalStringIds.personalStringRes18)

    override fun copyIntent(): Intent? {
        val intent = Intent("com.oplus.lab.DISPATCH").setPackage("com.heytap.lab")
        val enabled = RingingUtils.INSTANCE.isRingingEnabled && IntentUtils.canResolveIntent(PersonalApplication.getAppContext(), intent)
        return if (enabled) intent else null
    }
}
