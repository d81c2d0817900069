/*
 * Tints drawables with a theme attribute colour unless isRejectTheme reports that the app is
 * rejecting the theme. That decision combines the configuration's theme-change flags, a
 * per-package folder under the data directory, and night mode.
 */
package com.oplus.lordenor.personal.utils

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Environment
import android.util.Log
import com.oplus.util.OplusContextUtil
import java.io.File

object ThemeUtils {
    fun applyThemeTint(context: Context, drawable: Drawable): Drawable {
        if (isRejectTheme(context)) {
            return drawable
        }

        val at = a4.a_2.h()
        if (!at.m(context)) {
            return drawable
        }
        // Only the first layer of a LayerDrawable is tinted, and the same drawable object is
        // returned either way.
        if (drawable is LayerDrawable) {
            b4.b_2
                .b(
                    drawable.getDrawable(0), OplusContextUtil.getAttrColor(
                        context, w8.c_2.w
                    )
                )
        } else {
            b4.b_2.b(
                drawable, OplusContextUtil.getAttrColor(
                    context, w8.c_2.w
                )
            )
        }
        return drawable
    }

    fun isRejectTheme(context: Context): Boolean {
        val configuration = context.resources.configuration
        var isRejectTheme = false

        if (configuration != null) {
            var themeChangedFlag = 0L
            var localThemeFile: File? = null
            try {
                themeChangedFlag = app.config.OplusConfigAccessor.getThemeChangedFlags(configuration)
                localThemeFile = File(
                    Environment.getDataDirectory().absolutePath + File.separator + "theme" + File.separator + context.packageName
                )
            } catch (e: Exception) {
                // If the flags or the folder cannot be read, the flag stays 0 and the file stays
                // null, so the result is false.
                Log.e("ThemeUtils", "isRejectTheme e: $e")
            }
            // All three must hold: bit 0 is set (flags 5 gives 5 and 1 = 1, while flags 4 gives
            // 0), the folder exists, and night mode is not on.
            isRejectTheme = (themeChangedFlag and 1L)
                .compareTo(1L) == 0 && localThemeFile != null && localThemeFile.exists() && ((configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES)
        }
        return isRejectTheme
    }
}
