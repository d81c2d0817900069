/*
 * Keeps one process-wide Context in a companion property; because it is lateinit, reading it
 * through getMyApp before assignment throws.
 */
package com.oplus.lordenor.externalscreen

import android.app.Application
import android.content.Context

/**
 * Application
 */
class ExternalScreenApplication : Application() {
    companion object {
        /**
         * Application Context
         */
        lateinit var mContext: Context
            private set

        @JvmStatic
        fun getMyApp(): Context = mContext
    }
}
