/*
 * Fills four preview image slots in a launcher-style view with real app icons, picking which apps
 * to show from the installed packages, tablet versus phone, and export versus domestic build.
 * bindImageView reads the theme setting on an IO thread, then switches to the main thread to build
 * an icon config, set the shared scale field and fill each slot. Icons come from
 * getApplicationDrawable or getActivityDrawable, which swap in a themed icon when theming is on
 * and return null when the package is missing. setIconForPackages retries with a second package on
 * null, and applyScaledDrawable shows themed icons as they are but redraws unthemed adaptive icons
 * shrunk by scale. Uncaught coroutine failures are logged by ExceptionLogger.
 */
package com.oplus.lordenor.personal.launcherview

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import app.ixbevio.IconFacade
import app.ixbevio.IxbeVioSettings
import com.oplus.lordenor.common.DeviceUtils
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.common.ResourceUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.personal.PersonalApplication
import com.oplus.lordenor.personal.R
import com.oplus.uxicon.helper.IconConfig
import lordenor.iconconfig.IconConfigFactory
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LaunchIconStyleImageHelper {
    /**
     * SupervisorJob keeps one failed bind from cancelling the scope, so later bindImageView calls
     * still launch; ExceptionLogger receives whatever a launched block throws and does not catch
     * itself.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + ExceptionLogger())

    /**
     * Written by bindImageView and read by applyScaledDrawable; it stays at its last successfully
     * computed value across binds, and is 1f until an icon config has been built at least once.
     */
    private var scale = 1f

    fun bindImageView(view: View) {
        UxLog.info(TAG_PERSONALISE, TAG, "bindImageView begin")
        val context = view.context
        val pm = context.packageManager
        // Resolved on the calling thread before the coroutine starts; export builds look the
        // gallery package string up by resource name through ResourceUtils, other builds use the
        // generated R id.
        val gallery = if (DeviceUtils.isExportBuild()) {
            PersonalApplication.appContext.resources.getString(
                ResourceUtils.getIdentifier(
                    "package_name_gallery",
                    context,
                    "string"
                )
            )
        } else {
            PersonalApplication.appContext.resources.getString(R.string.package_name_gallery)
        }
        scope.launch {
            // Read off the main thread because it queries a content resolver; the result decides,
            // for every slot, between themed icons set unscaled and plain icons scaled by
            // applyScaledDrawable.
            val iconThemeEnable = IxbeVioSettings.isThemeEnabled(view.context.contentResolver)

            // View lookups and setImageDrawable have to run on the main thread, so all package
            // manager queries and icon loading below run there as well.
            withContext(Dispatchers.Main) {
                // Stays null when the factory throws, and that null is handed on to IconFacade for
                // every slot.
                var iconConfig: IconConfig? = null
                try {
                    iconConfig = IconConfigFactory.createIconConfig(view.context)
                    // Worked example: an iconSize of 7000 gives 5600 / 7000 = 0.8. If building the
                    // config throws, scale keeps its previous value, which is 1f (no scaling) on
                    // the first call.
                    scale = SCALE_ICON_SIZE * 1.0f / iconConfig.iconSize
                    UxLog.info(
                        TAG_PERSONALISE, TAG,
                        "bindView iconSize: ${iconConfig.iconSize}   $scale"
                    )
                } catch (e: Exception) {
                    UxLog.logError(TAG_PERSONALISE, TAG, "bindView iconConfig error:${e.message}")
                }
                val styleLauncher1 = view.findViewById<ImageView>(R.id.style_launcher_1)
                val styleLauncher2 = view.findViewById<ImageView>(R.id.style_launcher_2)
                val styleLauncher3 = view.findViewById<ImageView>(R.id.style_launcher_3)
                val styleLauncher4 = view.findViewById<ImageView>(R.id.style_launcher_4)

                try {
                    UxLog.info(TAG_PERSONALISE, TAG, "getDrawable begin")
                    // Either theme store variant counts; together with the gallery this picks the
                    // first layout (store, camera, contacts or dialer, gallery), otherwise the
                    // second (contacts, market or gallery, then camera, settings, dialer).
                    val isShopInstalled =
                        isPackageInstalled(pm, THEME_STORE_PACKAGE_NAME) || isPackageInstalled(
                            pm,
                            THEME_STORE_BASIC_PACKAGE_NAME
                        )

                    if (isShopInstalled && isPackageInstalled(pm, gallery)) {
                        var themeDrawable = getApplicationDrawable(
                            context,
                            pm,
                            THEME_STORE_PACKAGE_NAME,
                            iconThemeEnable,
                            iconConfig
                        )
                        // The main store package yields null when it is not installed, which is
                        // the case when only the basic variant made isShopInstalled true.
                        if (themeDrawable == null) {
                            themeDrawable = getApplicationDrawable(
                                context,
                                pm,
                                THEME_STORE_BASIC_PACKAGE_NAME,
                                iconThemeEnable,
                                iconConfig
                            )
                        }
                        // A null drawable makes applyScaledDrawable return without touching the
                        // view, so the slot keeps whatever image it had.
                        applyScaledDrawable(iconThemeEnable, styleLauncher1, themeDrawable)

                        applyScaledDrawable(
                            iconThemeEnable, styleLauncher4,
                            getApplicationDrawable(
                                context,
                                pm,
                                gallery,
                                iconThemeEnable,
                                iconConfig
                            )
                        )

                        setIconForPackages(
                            context,
                            styleLauncher2,
                            pm,
                            PackageInfo(CAMERA_PACKAGE_NAME),
                            PackageInfo(CAMERA_PACKAGE_NAME_ONEPLUS),
                            iconThemeEnable,
                            iconConfig
                        )
                        // Slot 3 depends on form factor and build: tablets show the contacts app
                        // icon, export phones try contacts then the dialer, and other phones show
                        // the icon of the specific contacts activity.
                        if (DisplayUtils.isTablet()) {
                            applyScaledDrawable(
                                iconThemeEnable, styleLauncher3,
                                getApplicationDrawable(
                                    context,
                                    pm,
                                    CONTACTS_PACKAGE_NAME,
                                    iconThemeEnable,
                                    iconConfig
                                )
                            )
                        } else {
                            if (DeviceUtils.isExportBuild()) {
                                setIconForPackages(
                                    context,
                                    styleLauncher3,
                                    pm,
                                    PackageInfo(CONTACTS_PACKAGE_NAME),
                                    PackageInfo(GOOGLE_DIALER_PACKAGE_NAME),
                                    iconThemeEnable,
                                    iconConfig
                                )
                            } else {
                                applyScaledDrawable(
                                    iconThemeEnable, styleLauncher3,
                                    getActivityDrawable(
                                        context,
                                        pm,
                                        CONTACTS_PACKAGE_NAME,
                                        CONTACT_PACKAGE_CLASS_NAME,
                                        iconThemeEnable,
                                        iconConfig
                                    )
                                )
                            }
                        }

                    } else {
                        if (DisplayUtils.isTablet()) {
                            // Gallery is the tablet fallback, but this branch may have been
                            // reached because gallery is missing; getApplicationDrawable then
                            // returns null and the slot is left unchanged.
                            if (isPackageInstalled(pm, MARKET_PACKAGE_NAME)) {
                                applyScaledDrawable(
                                    iconThemeEnable, styleLauncher1,
                                    getApplicationDrawable(
                                        context, pm, MARKET_PACKAGE_NAME,
                                        iconThemeEnable, iconConfig
                                    )
                                )
                            } else {
                                applyScaledDrawable(
                                    iconThemeEnable, styleLauncher1,
                                    getApplicationDrawable(
                                        context, pm, gallery,
                                        iconThemeEnable, iconConfig
                                    )
                                )
                            }
                        } else {
                            // Setting className routes the first attempt through
                            // getActivityDrawable for that activity; only a null result there
                            // moves on to the contacts app in the backup entry.
                            setIconForPackages(
                                context,
                                styleLauncher1,
                                pm,
                                PackageInfo(CONTACTS_PACKAGE_NAME).apply {
                                    this.className = CONTACT_PACKAGE_CLASS_NAME
                                },
                                PackageInfo(GOOGLE_CONTACT_PACKAGE_NAME),
                                iconThemeEnable,
                                iconConfig
                            )
                        }

                        setIconForPackages(
                            context,
                            styleLauncher2,
                            pm,
                            PackageInfo(CAMERA_PACKAGE_NAME),
                            PackageInfo(CAMERA_PACKAGE_NAME_ONEPLUS),
                            iconThemeEnable,
                            iconConfig
                        )
                        applyScaledDrawable(
                            iconThemeEnable, styleLauncher3,
                            getApplicationDrawable(
                                context, pm,
                                SETTINGS_PACKAGE_NAME, iconThemeEnable, iconConfig
                            )
                        )
                        setIconForPackages(
                            context,
                            styleLauncher4,
                            pm,
                            PackageInfo(CONTACTS_PACKAGE_NAME),
                            PackageInfo(GOOGLE_DIALER_PACKAGE_NAME),
                            iconThemeEnable,
                            iconConfig
                        )
                    }
                    UxLog.info(TAG_PERSONALISE, TAG, "getDrawable end")
                } catch (e: PackageManager.NameNotFoundException) {
                    UxLog.logError(TAG_PERSONALISE, TAG, "getView: setImageDrawable error = $e")
                }
                UxLog.info(TAG_PERSONALISE, TAG, "bindImageView cache end")
            }
        }
    }

    /**
     * Shows the first package's icon in imageView and falls back to the backup package only when
     * the first produces no drawable. For either entry a non-empty className selects the icon of
     * that activity, otherwise the application icon is used.
     */
    private fun setIconForPackages(
        context: Context,
        imageView: ImageView,
        pm: PackageManager,
        packageInfo: PackageInfo,
        backupLayerPackage: PackageInfo,
        isThemeEnable: Boolean,
        iconConfig: IconConfig?
    ) {
        val appDrawable = if (packageInfo.className?.isNotEmpty() == true) {
            getActivityDrawable(
                context,
                pm,
                packageInfo.mPackageName,
                packageInfo.className!!,
                isThemeEnable,
                iconConfig
            )
        } else {
            getApplicationDrawable(
                context,
                pm,
                packageInfo.mPackageName,
                isThemeEnable,
                iconConfig
            )
        }

        // applyScaledDrawable returns false only for a null drawable, so the backup is tried
        // exactly when the first lookup gave nothing; if the backup is null too, the view is not
        // changed.
        if (!applyScaledDrawable(isThemeEnable, imageView, appDrawable)) {
            val appDrawableBackupLayer = if (backupLayerPackage.className?.isNotEmpty() == true) {
                getActivityDrawable(
                    context,
                    pm,
                    backupLayerPackage.mPackageName,
                    backupLayerPackage.className!!,
                    isThemeEnable,
                    iconConfig
                )
            } else {
                getApplicationDrawable(
                    context,
                    pm,
                    backupLayerPackage.mPackageName,
                    isThemeEnable,
                    iconConfig
                )
            }
            applyScaledDrawable(isThemeEnable, imageView, appDrawableBackupLayer)
        }
    }

    /**
     * Returns false and leaves the view unchanged for null, true otherwise. Unthemed adaptive
     * icons are drawn at intrinsic size times scale, centred in a bitmap of full intrinsic size.
     * Example: intrinsic 192 and scale 0.8 give bounds of 153 (153.6 truncated) and an offset of
     * 192 * 0.2 / 2 = 19.2, a centred icon with transparent margins. With scale above 1, such as
     * 1.25, bounds become 240 and the offset -24, so the edges fall outside the 192 bitmap.
     */
    private fun applyScaledDrawable(
        isThemeEnable: Boolean,
        imageView: ImageView,
        drawable: Drawable?
    ): Boolean {
        if (drawable == null) return false
        // Themed drawables are set at their own size with no scaling, whatever scale holds.
        if (isThemeEnable) {
            imageView.setImageDrawable(drawable)
        } else {
            if (drawable is AdaptiveIconDrawable) {
                drawable.setBounds(
                    0,
                    0,
                    (drawable.intrinsicWidth * scale).toInt(),
                    (drawable.intrinsicHeight * scale).toInt()
                )

                // The bitmap keeps the full intrinsic size so the image occupies the same area as
                // an unscaled icon while only the drawn icon shrinks or grows.
                val bitmap = Bitmap.createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)

                // Half of the size difference on each side; the translation centres the scaled
                // bounds inside the bitmap.
                val dx = drawable.intrinsicWidth * (1f - scale) / 2
                val dy = drawable.intrinsicHeight * (1f - scale) / 2
                canvas.translate(dx, dy)
                drawable.draw(canvas)
                imageView.setImageDrawable(BitmapDrawable(imageView.resources, bitmap))
            } else {
                // Non-adaptive icons are shown unscaled even with theming off.
                imageView.setImageDrawable(drawable)
            }
        }
        return true
    }

    /**
     * Loads the icon of one activity and, with theming on, replaces it with IconFacade's themed
     * result, built from the monochrome layer when the adaptive icon has one and from
     * IconFacade.getIcon otherwise. A null theming result keeps the plain icon. A null icon or a
     * missing activity falls back to the application icon.
     */
    private fun getActivityDrawable(
        context: Context,
        pm: PackageManager,
        packageName: String,
        className: String,
        isThemeEnable: Boolean,
        iconConfig: IconConfig?
    ): Drawable? {
        try {
            // MATCH_DISABLED_COMPONENTS lets a disabled activity still resolve, so its icon can be
            // shown.
            val info = pm.getActivityInfo(
                ComponentName(packageName, className),
                PackageManager.MATCH_DISABLED_COMPONENTS
            )
            var drawable = info.loadIcon(pm)

            if (isThemeEnable) {
                var bitmapDrawable = if (drawable is AdaptiveIconDrawable && drawable.monochrome != null) {
                    IconFacade.applyThemeIcon(context, drawable.monochrome, iconConfig)
                } else {
                    IconFacade.applyThemeIcon(context, IconFacade.getIcon(context, info), iconConfig)
                }
                if (bitmapDrawable != null) {
                    drawable = bitmapDrawable
                }
            }

            if (drawable == null) {
                drawable = getApplicationDrawable(context, pm, packageName, isThemeEnable, iconConfig)
            }
            return drawable
        } catch (e: PackageManager.NameNotFoundException) {
            UxLog.logError(TAG_PERSONALISE, TAG, "getAppDrawable $packageName" + "error = $e")
            // Falls back to the package's application icon, which is itself null when the whole
            // package is missing.
            return getApplicationDrawable(context, pm, packageName, isThemeEnable, iconConfig)
        }
    }

    /**
     * Same theming rules as getActivityDrawable but for the application icon; the null returned
     * for a missing package is what triggers the backup logic in setIconForPackages and leaves
     * slots unchanged.
     */
    private fun getApplicationDrawable(
        context: Context,
        pm: PackageManager,
        packageName: String,
        isThemeEnable: Boolean,
        iconConfig: IconConfig?
    ): Drawable? {
        try {
            val info = pm.getApplicationInfo(packageName, PackageManager.MATCH_DISABLED_COMPONENTS)
            var drawable = info.loadIcon(pm)

            if (isThemeEnable) {
                var bitmapDrawable = if (drawable is AdaptiveIconDrawable && (drawable as AdaptiveIconDrawable).monochrome != null) {
                    IconFacade.applyThemeIcon(context, (drawable as AdaptiveIconDrawable).monochrome, iconConfig)
                } else {
                    IconFacade.applyThemeIcon(context, IconFacade.getIcon(context, info), iconConfig)
                }
                if (bitmapDrawable != null) {
                    drawable = bitmapDrawable
                }
            }

            return drawable
        } catch (e: PackageManager.NameNotFoundException) {
            UxLog.logError(
                TAG_PERSONALISE,
                TAG,
                "getApplicationDrawable $packageName" + "error = $e"
            )
            return null
        }
    }

    /**
     * Uses the same getApplicationInfo call and flag as getApplicationDrawable, so true here means
     * that lookup also finds the package.
     */
    private fun isPackageInstalled(pm: PackageManager, packageName: String): Boolean {
        return try {
            pm.getApplicationInfo(packageName, PackageManager.MATCH_DISABLED_COMPONENTS)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    companion object {
        private const val TAG = "LaunchIconStyleImageHelper"
        private const val TAG_PERSONALISE = "Personalise"
        private const val TAG_COMMON = "Common"

        /**
         * These names come from the application's resources when the class is first initialised,
         * so PersonalApplication.appContext must be usable before the first instance is made.
         */
        private val SETTINGS_PACKAGE_NAME: String = PersonalApplication.appContext.resources.getString(R.string.package_name_settings)
        private val THEME_STORE_PACKAGE_NAME: String = PersonalApplication.appContext.resources.getString(R.string.package_name_theme_store)
        private val THEME_STORE_BASIC_PACKAGE_NAME: String = PersonalApplication.appContext.resources.getString(R.string.package_name_theme_store_basic)
        private val CONTACT_PACKAGE_CLASS_NAME: String = PersonalApplication.appContext.resources.getString(R.string.class_name_contacts)
        private val CONTACTS_PACKAGE_NAME: String = PersonalApplication.appContext.resources.getString(R.string.package_name_contacts)
        private val CAMERA_PACKAGE_NAME: String = PersonalApplication.appContext.resources.getString(R.string.package_name_camera)
        private val CAMERA_PACKAGE_NAME_ONEPLUS: String = PersonalApplication.appContext.resources.getString(R.string.package_name_camera_oneplus)
        private val GOOGLE_DIALER_PACKAGE_NAME: String = PersonalApplication.appContext.resources.getString(R.string.package_name_google_dialer)
        private val GOOGLE_CONTACT_PACKAGE_NAME: String = PersonalApplication.appContext.resources.getString(R.string.package_name_google_contact)
        private val MARKET_PACKAGE_NAME: String = PersonalApplication.appContext.resources.getString(R.string.package_name_market)

        // Reference icon size; adaptive icons are scaled by this divided by the configured icon size
        private var SCALE_ICON_SIZE = 5600
    }

    /**
     * Equality and hash use only the package name, ignoring className; className is optional and,
     * when non-empty, makes setIconForPackages load that activity's icon.
     */
    private class PackageInfo(val mPackageName: String) {
        var className: String? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PackageInfo) return false

            if (mPackageName != other.mPackageName) return false

            return true
        }

        override fun hashCode(): Int {
            return mPackageName.hashCode()
        }

        override fun toString(): String {
            return "PackageInfo(mPackageName=$mPackageName)"
        }
    }

    /**
     * Registered under the CoroutineExceptionHandler key, which lets the scope use it as its
     * handler for failures in launched coroutines.
     */
    private class ExceptionLogger : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // The message is logged, or the exception itself when it carries no message.
            UxLog.logError(TAG_COMMON, LaunchIconStyleImageHelper.TAG, exception.message ?: exception.toString())
        }
    }
}
