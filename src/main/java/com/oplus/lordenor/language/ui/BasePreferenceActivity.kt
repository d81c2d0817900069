/*
 * Inflates a layout, applies navigation bar styling, then puts one toolbar fragment into a
 * container. Subclasses supply the fragment through createFragment and may override the layout and
 * container ids.
 */
package com.oplus.lordenor.language.ui

import android.os.Bundle
import app.ui.base.BaseToolbarFragment
import com.oplus.lordenor.common.NavigationBarUtils
import com.oplus.lordenor.common.ui.UxBaseActivity
import com.oplus.lordenor.language.LanguageIds
import com.oplus.lordenor.language.LanguageLayouts

abstract class BasePreferenceActivity : UxBaseActivity() {
    lateinit var fragment: BaseToolbarFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        NavigationBarUtils.applyNavigationBar(this)

        // Reuse a fragment already attached to the container, otherwise create a new one
        fragment = if (supportFragmentManager.findFragmentById(getFragmentContainerId()) != null){
            // The cast throws if whatever fragment occupies the container is not a
            // BaseToolbarFragment.
            supportFragmentManager.findFragmentById(getFragmentContainerId()) as BaseToolbarFragment
        }else{
            createFragment()
        }

        // The replace also runs for a fragment found already attached, so a restored fragment is
        // committed again into the same container rather than added a second time.
        supportFragmentManager.beginTransaction()
            .replace(getFragmentContainerId(), fragment)
            .commit()
    }

    open fun getLayoutResId(): Int = LanguageLayouts.preferenceActivity

    open fun getFragmentContainerId(): Int = LanguageIds.fragmentContainer

    abstract fun createFragment(): BaseToolbarFragment
}
