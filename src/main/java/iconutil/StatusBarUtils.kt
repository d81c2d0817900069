package iconutil

import android.app.Activity
import android.view.WindowInsets

/** The status bar of an activity's window: whether it is hidden, and its height in px. */
object StatusBarUtils {
    @JvmStatic
    fun isHidden(activity: Activity): Boolean {
        val insets = activity.window.decorView.rootWindowInsets ?: return false
        return !insets.isVisible(WindowInsets.Type.statusBars())
    }

    @JvmStatic
    fun getHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }
}
