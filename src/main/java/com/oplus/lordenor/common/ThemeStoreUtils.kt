/*
 * Opens theme store screens through intents, reporting launch failures as false.
 * openClassicWallpaper chooses an action-based or URI-based intent according to ThemeStoreVersion.
 * launchWithPatchCheck resolves the target application and either launches at once or asks
 * PatchInstaller to install a patch and launches from its callback.
 */
package com.oplus.lordenor.common

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri

/**
 * 跳转主题商店的工具
 *
 */
object ThemeStoreUtils {

    const val PACKAGE_BASIC = "com.oplus.themestore"
    const val PACKAGE_HEYTAP = "com.heytap.themestore"
    const val COLOR_SETTING_ACTION = "com.oplus.lordenor.color.ACTION_COLOR_SETTINGS"
    const val FROM_PERSONAL = "0"

    @JvmStatic
    fun launchIntent(context: Context, intent: Intent): Boolean {
        return startActivitySafely(context, intent)
    }

    /**
     * 查看主题商店是否安装
     *
     * @param [context] 上下文环境对象
     * @return 如果返回true说明主题商店已安装
     */
    @JvmStatic
    fun isThemeStoreInstalled(context: Context): Boolean {
        val intent = Intent("com.oplus.themestore.action.MORE_WALLPAPER_INDIVIDUATION")
        val pm = context.packageManager ?: return false

        // Disabled components are included, so a disabled theme store still counts; only a match
        // in PACKAGE_BASIC returns true.
        val resolveInfos =
            pm.queryIntentActivities(intent, PackageManager.MATCH_DISABLED_COMPONENTS)
        if (resolveInfos.size == 0) {
            return false
        }
        for (info in resolveInfos) {
            if (info.activityInfo != null && info.activityInfo.packageName == PACKAGE_BASIC) {
                return true
            }
        }
        return false
    }


    @JvmStatic
    fun isPackageExist(
        pkgName: String, context: Context
    ): Boolean {
        // A missing package throws NameNotFoundException, which is logged and treated as absent.
        val pkgInfo: ApplicationInfo? = try {
            context.packageManager.getApplicationInfo(pkgName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            UxLog.error("Common", "ThemeStoreUtils", "isPackageExist error : $e")
            null
        }
        return pkgInfo != null
    }

    /**
     * 通过 intent  + patchInstaller
     */
    @JvmStatic
    fun launchWithPatchCheck(context: Context, intent: Intent): Boolean {
        // Returns false when the intent resolves to no application.
        val info = IntentUtils.resolveApplicationInfo(context, intent) ?: return false
        if (PatchInstaller.isPatched(info)) {
            return startActivitySafely(context, intent)
        } else {
            // Returns true as soon as the install is requested; the launch happens later in the
            // callback, and its result is not reported here.
            PatchInstaller.installPatch(context, info.packageName) { launchIntent(context, intent) }
            return true
        }
    }

    @JvmStatic
    fun startActivitySafely(context: Context, intent: Intent): Boolean {
        try {
            if (COLOR_SETTING_ACTION == intent.action) {
                // The extra is put on the caller's own intent, so it remains on that object after
                // this call.
                intent.putExtra("start_from", FROM_PERSONAL)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            return false
        }
        return true
    }

    /**
     * 打开主题商店的经典壁纸页面
     */
    @JvmStatic
    fun openClassicWallpaper(context: Context) {
        if (ThemeStoreVersion.supportsWallpaperAction()) {
            val intent = Intent("com.oplus.themestore.action.MORE_WALLPAPER_INDIVIDUATION")
            intent.setPackage(PACKAGE_BASIC)
            launchWithPatchCheck(context, intent)
        } else {
            // The fallback addresses the theme store through an oap URI, passes this app's package
            // name and adds FLAG_ACTIVITY_NEW_TASK, which the action-based intent above does not
            // set.
            val intent = Intent()
            intent.setPackage(PACKAGE_BASIC)
            intent.data = Uri.parse("oap://theme/classics_wallpaper")
            intent.putExtra("package_name_key", context.packageName)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            launchWithPatchCheck(context, intent)
        }
    }
}
