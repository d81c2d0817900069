/*
 * Base for activities that build their screen in a fixed order: onCreate prepares the window
 * through ActivityUtil, inflates the layout from getLayoutId, then calls initViews and initData,
 * so subclasses can rely on views existing before data loads.
 */
package com.oplus.uxdesign.personal

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.garberex.appcompat.a.t
import com.oplus.uxdesign.common.ActivityUtil
import com.oplus.uxdesign.personal.util.StatusBarUtil

abstract class BaseActivity : AppCompatActivity() {
    /**
     * The lookup is deferred to the first read and then cached, so delegated properties should be
     * read only after setContentView, for example from initViews.
     */
    protected fun <T : View> bindView(id: Int): Lazy<T> {
        return lazy { this@BaseActivity.findViewById<T>(id) }
    }

    abstract fun getLayoutId(): Int

    abstract fun initViews()

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityUtil.initWindow(this, true)
        setContentView(getLayoutId())
        initViews()
        initData()
    }

    /**
     * All three overloads make the same t.a().a(this) call before the superclass, so it runs
     * whichever overload a subclass uses.
     */
    override fun setContentView(view: View) {
        t.a().a(this)
        super.setContentView(view)
    }

    override fun setContentView(layoutResID: Int) {
        t.a().a(this)
        super.setContentView(layoutResID)
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        t.a().a(this)
        super.setContentView(view, params)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns a full-width ImageView exactly as tall as the status bar; it gets the
     * navigation_bar_color background only when is_overlay_statusbar_view is true.
     */
    fun createStatusBarView(): View {
        val statusBarHeight = StatusBarUtil.getStatusBarHeight(baseContext)
        val imageView = ImageView(baseContext)
        if (baseContext.resources.getBoolean(R.bool.is_overlay_statusbar_view)) {
            imageView.background = ColorDrawable(getColor(R.color.navigation_bar_color))
        }
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight)
        return imageView
    }
}
