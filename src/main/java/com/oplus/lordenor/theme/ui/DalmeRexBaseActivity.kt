/*
 * Base activity for theme screens. On creation it sets an immersive status bar, a window
 * background and a recomputed display density, and registers itself with ActivityTracker.
 * Subclasses apply a theme through applyThemeTimeout, which suspends while applyTheme checks the
 * bean, addInspirationTheme builds a Bundle and callWallpaper sends it to the wallpaper content
 * provider. A custom theme whose thumbnail file exists returns the wait code and finishes later
 * through a binder callback that revokes the temporary read grant. The loading dialog opened by
 * showLoadingDialog is held in dialog until onDestroy dismisses and clears it.
 */
package com.oplus.lordenor.theme.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.ViewTreeObserver
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import app.resource.ids.StyleIds
import app.resource.ids.ViewIds
import com.google.gson.Gson
import com.oplus.anim.EffectiveAnimationView
import com.oplus.lordenor.common.NavigationBarUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.theme.bean.DalmeRexBean
import com.oplus.lordenor.theme.util.FilePathUtil
import ipc.IOperationCallback
import java.io.File
import kotlin.coroutines.resume
import kotlin.math.roundToInt
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import picture.CustomPictureLoader
import tracker.ActivityTracker
import widget.AlertDialogBuilder

open class DalmeRexBaseActivity : AppCompatActivity() {
    /**
     * Only this class assigns it (private setter); it stays null until showLoadingDialog runs and
     * again after onDestroy.
     */
    var dialog: AlertDialog? = null
        private set
    val timeoutMillis = 1000L

    companion object {
        private const val TAG = "DalmeRexBaseActivity"
        /**
         * Internal status codes: applyTheme and addInspirationTheme return one of these three, and
         * only applyThemeTimeout reads them.
         */
        private const val RESULT_APPLY_THEME_OK = 1
        private const val RESULT_APPLY_THEME_FAIL = 2
        private const val RESULT_APPLY_THEME_WAITE = 3
        private const val WALLPAPER_AUTHORITY = "com.oplus.wallpapers.InspirationThemeProvider"
        private const val WALLPAPER_THEME_METHOD = "themestore_apply_theme"
    }

    /**
     * Hooks the dialog's loading animation view to window attach and detach; if the window, decor
     * view or observer is null, nothing is registered.
     */
    private fun bindAnimationView(dialog: AlertDialog) {
        val window = dialog.window
        if (null != window) {
            val decorView = window.decorView
            if (decorView != null) {
                val loadingView = decorView.findViewById<EffectiveAnimationView>(ViewIds.loadingAnimation)
                val observer = decorView.viewTreeObserver
                if (observer != null) {
                    observer.addOnWindowAttachListener(WindowAttachListener(loadingView))
                }
            }
        }
    }

    /**
     * Returns OK or the wait code when the provider call succeeds, otherwise the provider's
     * failure code; callback is only ever run by the binder callback set up when a thumbnail Uri
     * exists.
     */
    private fun addInspirationTheme(themeType: String, themeBean: DalmeRexBean, callback: (Boolean) -> Unit): Int {
        val themeData = Bundle()
        themeData.putString("apply_type", themeType)
        // The bean is serialized to JSON and URI-encoded so its characters can sit inside the
        // query parameter.
        themeData.putString("jumpAction", Uri.parse("com.oplus.lordenor://detail?DalmeRexHomeBean=${Uri.encode(Gson().toJson(themeBean))}").toString())
        var uri: Uri? = null
        // getThemeFileUri returns null when the thumbnail file is missing, so that case also takes
        // the immediate-result path.
        if (themeType == "custom_theme" && themeBean.customThemeInfo != null) {
            uri = getThemeFileUri(FilePathUtil.getCustomizedThumbnailPath(themeBean.themeIndex))
        }
        var result = RESULT_APPLY_THEME_OK
        if (uri != null) {
            // The final result arrives later through the revoke callback
            result = RESULT_APPLY_THEME_WAITE
            // The read grant lets the wallpaper package open the FileProvider Uri; it stays in
            // force until onOperationCompleted or a failed call revokes it.
            grantUriPermission("com.oplus.wallpapers", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            themeData.putString("customThemePath", uri.toString())
            UxLog.debugWithException("Theme", TAG, "putPermissionRevoke")
            themeData.putBinder("permission_revoke", object : IOperationCallback.Stub() {
                override fun onOperationCompleted() {
                    UxLog.debugWithException("Theme", TAG, "putPermissionRevoke onOperationCompleted")
                    revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    callback(true)
                }
            })
        }
        themeData.putBoolean("isLock", true)
        themeData.putBoolean("isWallpaper", true)
        UxLog.debugWithException("Theme", TAG, "addInspirationThemeData:$themeData")
        val applyThemeResult = callWallpaper(themeData)
        // On success the wait code set above is returned, so the caller knows to wait for the
        // binder callback.
        if (applyThemeResult == RESULT_APPLY_THEME_OK) {
            return result
        }
        // On failure the binder callback is not expected, so the grant is revoked here instead.
        if (uri != null) {
            revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        return applyThemeResult
    }

    private fun applyTheme(themeBean: DalmeRexBean?, callback: (Boolean) -> Unit): Int {
        if (themeBean == null) {
            UxLog.debugWithException("Theme", TAG, "apply theme fail, because DalmeRexBean is null")
            return RESULT_APPLY_THEME_FAIL
        }
        UxLog.debugWithException("Theme", TAG, "applyTheme themeIndex = ${themeBean.themeIndex}, themeName = ${themeBean.themeName}")
        // Index 0 is the default theme; any other index needs customThemeInfo and must pass
        // isCustomThemeAvailable, else FAIL.
        return if (themeBean.themeIndex == 0) {
            if (CustomPictureLoader.isDefaultThemeAvailable()) addInspirationTheme("default_theme", themeBean, callback)
            else RESULT_APPLY_THEME_FAIL
        } else {
            val customThemeInfo = themeBean.customThemeInfo
            if (customThemeInfo == null) {
                UxLog.debugWithException("Theme", TAG, "apply theme fail, because customThemeInfo is null")
                RESULT_APPLY_THEME_FAIL
            } else {
                if (CustomPictureLoader.isCustomThemeAvailable(customThemeInfo)) addInspirationTheme("custom_theme", themeBean, callback)
                else RESULT_APPLY_THEME_FAIL
            }
        }
    }

    fun showLoadingDialog() {
        val builder = AlertDialogBuilder(this, StyleIds.loadingDialog)
        builder.setView(com.oplus.lordenor.R.layout.ux_theme_loading_dialog)
        // Not cancelable, so the user cannot close it; it stays until onDestroy dismisses it.
        builder.setCancelable(false)
        dialog = builder.show()
        dialog?.let {
            bindAnimationView(it)
        }
    }

    /**
     * Rewrites the activity's display metrics so layouts use the computed density instead of the
     * system one.
     */
    fun adjustDensity() {
        val displayMetrics = application.resources.displayMetrics
        val defaultDensityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE
        val screenMinDp = 360
        val currentWidthPx = displayMetrics.widthPixels
        val density: Float
        // 1440px-wide xxhdpi screens are laid out on a 360dp width
        val targetDpi = if (defaultDensityDpi == DisplayMetrics.DENSITY_XXHIGH && currentWidthPx == 1440) {
            // Example: an xxhdpi (480) screen 1440 px wide gives density 1440/360 = 4.0 and
            // targetDpi 640.
            density = currentWidthPx / screenMinDp.toFloat()
            (160 * density).roundToInt()
        } else {
            // Example: a stable density of 440 dpi gives density 2.75 and densityDpi 440.
            density = defaultDensityDpi / 160.0f
            defaultDensityDpi
        }
        // Keeps the user's font scale: scaledDensity 3.3 over density 3.0 is 1.1, times 4.0 gives
        // 4.4.
        val scaledDensity = displayMetrics.scaledDensity / displayMetrics.density * density
        val customMetrics = resources.displayMetrics
        customMetrics.density = density
        customMetrics.scaledDensity = scaledDensity
        customMetrics.densityDpi = targetDpi
    }

    /**
     * Reports the outcome through callback: OK means true, FAIL means false, and the wait code
     * defers the report to the binder callback.
     */
    suspend fun applyThemeTimeout(themeBean: DalmeRexBean, callback: (Boolean) -> Unit) {
        try {
            withTimeout(10000L) {
                // The coroutine resumes either right after applyTheme returns a final code or when
                // the binder callback fires.
                suspendCancellableCoroutine<Unit> { continuation ->
                    val result = applyTheme(themeBean) { isSuccess ->
                        UxLog.debugWithException("Theme", TAG, "applyThemeTimeout RESULT_APPLY_THEME_WAITE callback")
                        // After a timeout the continuation is no longer active, so a late binder
                        // callback does not report a second time.
                        if (continuation.isActive) {
                            continuation.resume(Unit)
                            callback(isSuccess)
                        }
                    }
                    UxLog.debugWithException("Theme", TAG, "applyThemeTimeout result: $result")
                    if (result != RESULT_APPLY_THEME_WAITE) {
                        continuation.resume(Unit)
                        callback(result == RESULT_APPLY_THEME_OK)
                    }
                }
            }
        } catch (t: Exception) {
            // withTimeout throws TimeoutCancellationException after 10 s; it is an Exception, so
            // it lands here together with any failure inside applyTheme.
            callback(true)
            UxLog.errorWithException("Theme", TAG, "applyThemeTimeout timeoutError:${t.message}")
        }
    }

    fun getThemeFileUri(path: String): Uri? {
        val file = File(path)
        if (file.exists()) {
            // getUriForFile throws if the path is not under a root configured for this authority.
            return FileProvider.getUriForFile(this, "com.oplus.lordenor.fileProvider", file)
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NavigationBarUtils.applyImmersiveStatusBar(this)
        window.setBackgroundDrawableResource(com.oplus.lordenor.R.color.ux_theme_main_background_color)
        adjustDensity()
        ActivityTracker.getInstance().track(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing before the window goes away avoids a leaked-window error; clearing the field
        // drops the reference to the dialog.
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        dialog = null
    }

    fun callWallpaper(themeBundle: Bundle): Int {
        UxLog.debugWithException("Theme", TAG, "callWallpaper themeBundle:$themeBundle")
        try {
            // The Bundle returned by the provider is ignored, so OK only means the call did not
            // throw.
            contentResolver.call(
                Uri.parse(WALLPAPER_AUTHORITY).toString(),
                WALLPAPER_THEME_METHOD, null, themeBundle)
            return RESULT_APPLY_THEME_OK
        } catch (e: Exception) {
            UxLog.debugWithException("Theme", TAG, "callWallpaper :${e.message}")
        }
        return RESULT_APPLY_THEME_FAIL
    }

    /**
     * view can be null when the layout has no such id; then both callbacks do nothing.
     */
    class WindowAttachListener(private val view: EffectiveAnimationView?) : ViewTreeObserver.OnWindowAttachListener {
        override fun onWindowAttached() {
            view?.u()
        }

        override fun onWindowDetached() {
            view?.t()
        }
    }
}
