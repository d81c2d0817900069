/*
 * Application subclass that logs its creation and exposes a process-wide Context through a
 * companion-object getter.
 */
package com.oplus.theme

import android.app.Application
import android.content.Context
import com.oplus.lordenor.common.UxLog

class OplusThemeApplication : Application() {
    companion object {
        private const val TAG = "OplusThemeApplication"

        private lateinit var mContext: Context
        /**
         * Reading this before mContext is assigned throws UninitializedPropertyAccessException.
         */
        val appContext: Context
            get() = mContext
    }

    override fun onCreate() {
        super.onCreate()
        UxLog.log("Theme", TAG, "onCreate")
    }
}
