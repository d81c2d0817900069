/*
 * Provides small launcher helpers: constants for list update payloads and the favorites provider,
 * a font-level label setter, and a check whether a package counts as non-system.
 */
package app.icon

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.TextView
import app.resources.StringIds

object LauncherHelper {
    const val PAYLOAD_CHANGE_TEXT = "text changed"
    const val PAYLOAD_CHANGE_ICON = "icon changed"
    const val COLUMN_INTENT = "intent"
    val favoritesUri: Uri = Uri.parse("content://com.android.launcher.OplusFavoritesProvider")
    var scaleFactor = 1.0f

    fun setFontSizeLabel(fontSizeView: TextView, fontRes: Int, context: Context) {
        val resources = context.resources
        // Levels outside 0 to 4 leave the view's current text unchanged.
        when(fontRes) {
            0 -> fontSizeView.text = resources.getString(StringIds.fontSizeLevel0)
            1 -> fontSizeView.text = resources.getString(StringIds.fontSizeLevel1)
            2 -> fontSizeView.text = resources.getString(StringIds.fontSizeLevel2)
            3 -> fontSizeView.text = resources.getString(StringIds.fontSizeLevel3)
            4 -> fontSizeView.text = resources.getString(StringIds.fontSizeLevel4)
        }
    }

    fun isNonSystemApp(packageName: String, context: Context): Boolean {
        try {
            val applicationInfo = context.packageManager.getApplicationInfo(packageName, 0)
            val flags = applicationInfo.flags
            // Any one of these flag bits, including the raw 0x200 bit, makes the result false; for
            // example, an updated system app is not non-system. A package with none of them set
            // falls through to true.
            if (flags and ApplicationInfo.FLAG_SYSTEM != 0
                || flags and ApplicationInfo.FLAG_STOPPED != 0
                || flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP != 0
                || flags and 0x200 != 0
            ) {
                return false
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // an unknown package counts as non-system
        }
        return true
    }
}
