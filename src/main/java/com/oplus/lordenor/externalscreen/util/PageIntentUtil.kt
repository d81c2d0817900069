/*
 * Builds explicit Intents that open pages in other system apps: secondary-home windows for GIF,
 * live, static and stick wallpapers, an AOD clock entry, a custom window, a theme store topic and
 * flip wallpaper previews. Every builder calls setPackage, so the intent resolves only inside that
 * package. invokeMethod lets a caller pick a builder by name through reflection and get null
 * instead of an exception. startActivitySafely launches an intent, logging and returning when the
 * intent is null or no activity matches. No state is kept between calls.
 */
package com.oplus.lordenor.externalscreen.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.oplus.lordenor.common.UxLog
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

object PageIntentUtil {

    private const val MODULE_TAG = "ExternalScreen"
    private const val TAG = "PageIntentUtil"

    @JvmStatic
    @JvmOverloads
    fun gifWallpaperEditIntent(
        filePath: String?,
        dataType: Int?,
        windowId: Int? = -1
    ): Intent {
        return Intent("com.oplus.secondaryhome.action.CREATE_SECONDARY_WINDOW").apply {
            setPackage("com.oplus.secondaryhome")
            putExtra("flip_window_data_type", dataType)
            putExtra("agileWindowId", windowId)
            // The file path extra is left out entirely when filePath is null, while the type and
            // window extras are always present.
            filePath?.let {
                putExtra("gif_wallpaper_file", it)
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun liveWallpaperDetailIntent(
        componentName: String?,
        dataType: Int?,
        windowId: Int? = -1
    ): Intent {
        return Intent("com.oplus.secondaryhome.action.CREATE_SECONDARY_WINDOW").apply {
            setPackage("com.oplus.secondaryhome")
            putExtra("flip_window_data_type", dataType)
            putExtra("agileWindowId", windowId)
            componentName?.let {
                putExtra("system_live_component_name", componentName)
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun staticWallpaperDetailIntent(
        filePath: String?,
        dataType: Int?,
        windowId: Int? = -1
    ): Intent {
        return Intent("com.oplus.secondaryhome.action.CREATE_SECONDARY_WINDOW").apply {
            setPackage("com.oplus.secondaryhome")
            putExtra("flip_window_data_type", dataType)
            putExtra("agileWindowId", windowId)
            filePath?.let {
                putExtra("system_static_file", it)
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun stickWallpaperEditIntent(
        filePath: String?,
        dataType: Int?,
        windowId: Int? = -1
    ): Intent {
        return Intent("com.oplus.secondaryhome.action.CREATE_SECONDARY_WINDOW").apply {
            setPackage("com.oplus.secondaryhome")
            putExtra("flip_window_data_type", dataType)
            putExtra("agileWindowId", windowId)
            filePath?.let {
                putExtra("stick_wallpaper_file", it)
            }
        }
    }

    /**
     * Takes no arguments, so invokeMethod can reach it with null paramTypes and null args.
     */
    @JvmStatic
    fun aodClockEntryIntent(): Intent {
       return Intent("com.oplus.aod.action.AOD_CLOCK_ENTRY").apply {
           setPackage("com.oplus.aod")
           putExtra(":settings:aod_external_screen_key", true)
       }
    }

    @JvmStatic
    fun customWindowIntent(): Intent {
        return Intent("com.oplus.secondaryhome.action.CUSTOM_WINDOW").apply {
            setPackage("com.oplus.secondaryhome")
        }
    }

    /**
     * Looks up one of this object's static intent builders by name and invokes it.
     * Returns null and logs the cause when the lookup or the call fails.
     */
    @JvmStatic
    @Suppress("TooGenericExceptionCaught")
    fun invokeMethod(method: String, paramTypes: List<Class<*>>?, args: List<*>?): Intent? {
        var result: Any? = null
        try {
            val declaredMethod: Method?
            if (paramTypes == null) {
                declaredMethod = PageIntentUtil::class.java.getDeclaredMethod(method)
            } else {
                // paramTypes must match the JVM signature exactly. For gifWallpaperEditIntent that
                // is String, Integer, Integer, with boxed Integer because the parameters are Int?.
                // Passing the primitive int class ends in NoSuchMethodException. The two-argument
                // overload from @JvmOverloads can also be matched with String, Integer.
                declaredMethod = PageIntentUtil::class.java.getDeclaredMethod(
                    method,
                    *paramTypes.toTypedArray()
                )
            }
            declaredMethod?.isAccessible = true
            if (args == null) {
                // A null receiver works because @JvmStatic emits the builders as static methods on
                // the class.
                result = declaredMethod?.invoke(null)
            } else {
                result = declaredMethod?.invoke(null, *args.toTypedArray())
            }
            // A non-Intent return value raises ClassCastException. A null return fails this
            // non-null cast with a different exception, which the generic catch handles. Either
            // way the method returns null.
            return result as Intent
        } catch (nsme: NoSuchMethodException) {
            UxLog.errorWithException(MODULE_TAG, TAG, "invokeMethod NoSuchMethodException:" + nsme.message)
        } catch (e: SecurityException) {
            UxLog.errorWithException(MODULE_TAG, TAG, "invokeMethod SecurityException:" + e.message)
        } catch (e: java.lang.IllegalAccessException) {
            UxLog.errorWithException(MODULE_TAG, TAG, "invokeMethod SecurityException:" + e.message)
        } catch (iae: IllegalArgumentException) {
            UxLog.errorWithException(MODULE_TAG, TAG, "invokeMethod IllegalArgumentException:" + iae.message)
        } catch (ite: InvocationTargetException) {
            UxLog.errorWithException(MODULE_TAG, TAG, "invokeMethod InvocationTargetException:" + ite.message)
        } catch (e: ClassCastException) {
            UxLog.errorWithException(MODULE_TAG, TAG, "invokeMethod ClassCastException:" + e.message)
        } catch (e: Exception) {
            // Catches everything not matched above, so any reflection or builder failure yields
            // null rather than propagating.
            UxLog.errorWithException(MODULE_TAG, TAG, "invokeMethod Exception:" + e.message)
        }

        return null
    }

    /**
     * Only ActivityNotFoundException is caught; any other exception thrown by startActivity
     * reaches the caller.
     */
    @JvmStatic
    fun startActivitySafely(context: Context, intent: Intent?) {
        if (intent == null) {
            UxLog.errorWithException(MODULE_TAG, TAG, "startActivity intent is null")
            return
        }

        try {
            context.startActivity(intent)
        } catch (tr: ActivityNotFoundException) {
            UxLog.errorWithException(MODULE_TAG, TAG, "startActivity: " + tr.message)
        }
    }

    @JvmStatic
    fun stickTopicIntent(): Intent {
        // The action and the target package use different prefixes. extra_from_tag is always
        // "lordenor".
        val intent = Intent("com.oplus.themestore.action.stickTopic")
            .setPackage("com.heytap.themestore").apply {
                putExtra("extra_from_tag", "lordenor")
            }
        return intent
    }

    @JvmStatic
    fun stickWallpaperDetailIntent(filePath: String?): Intent {
        return Intent("com.oplus.wallpapers.action.CREATE_FLIP_WALLPAPER").apply {
            setPackage("com.oplus.wallpapers")
            filePath?.let {
                putExtra("CREATE_IMAGE_URL", Uri.fromFile(File(it)))
            }
            // The preview flag is set even when filePath is null. This is the only difference from
            // wallpaperDetailIntent.
            putExtra("is_preview_stick_wallpaper", true)
        }
    }

    @JvmStatic
    fun wallpaperDetailIntent(filePath: String?): Intent {
        return Intent("com.oplus.wallpapers.action.CREATE_FLIP_WALLPAPER").apply {
            setPackage("com.oplus.wallpapers")
            filePath?.let {
                putExtra("CREATE_IMAGE_URL", Uri.fromFile(File(it)))
            }
        }
    }
}
