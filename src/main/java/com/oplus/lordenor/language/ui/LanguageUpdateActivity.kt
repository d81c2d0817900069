/*
 * Hosts a LanguageUpdateFragment and keeps a companion flag, shared by all instances, that is true
 * between onResume and onPause; isActivityResumed reads it.
 */
package com.oplus.lordenor.language.ui

import app.ui.base.LanguageUpdateFragment

class LanguageUpdateActivity : BasePreferenceActivity() {
    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun createFragment(): LanguageUpdateFragment = LanguageUpdateFragment()

    companion object{
        // Whether the activity is currently in the foreground
        private var resumed = false

        fun isActivityResumed() : Boolean{
            return resumed
        }
    }
}
