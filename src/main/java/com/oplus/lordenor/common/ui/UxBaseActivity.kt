/*
 * Reports the activity to ActivityTracker whenever any setContentView overload runs, before the
 * content is set, and offers a lazy view lookup and a transparent spacer sized to the status bar.
 */
package com.oplus.lordenor.common.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.oplus.lordenor.common.DeviceCompat
import tracker.ActivityTracker

open class UxBaseActivity : AppCompatActivity() {

    override fun setContentView(layoutResID: Int) {
        ActivityTracker.getInstance().track(this)
        super.setContentView(layoutResID)
    }

    override fun setContentView(view: View?) {
        ActivityTracker.getInstance().track(this)
        super.setContentView(view)
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        ActivityTracker.getInstance().track(this)
        super.setContentView(view, params)
    }

    /**
     * The lookup runs on first access and is then cached, so read it only after setContentView.
     */
    fun <T : View> bindView(idRes: Int): Lazy<T> = lazy { findViewById<T>(idRes) }

    fun createStatusBarSpacer(): View {
        val statusBarHeight = DeviceCompat.getStatusBarHeight(baseContext)
        val view = ImageView(baseContext).apply {
            background = ColorDrawable(Color.TRANSPARENT)
            scaleType = ImageView.ScaleType.FIT_XY
            // Full width and status-bar height; the caller adds it to a parent.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight)
        }
        return view
    }

}
