package com.oplus.lordenor.language

import android.app.Application
import app.inject.ApplicationHost
import app.inject.ApplicationInstance
import com.oplus.lordenor.language.appname.AppNameController

@ApplicationHost
class LanguageApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // This runs on every process start.
        AppNameController.clearState()
    }

    companion object {

        // Not assigned in this class.
        @ApplicationInstance
        private lateinit var mApplication: Application

        /**
         * It throws UninitializedPropertyAccessException if called before mApplication is
         * injected.
         */
        fun getApplication(): Application {
            return mApplication
        }

    }
}
