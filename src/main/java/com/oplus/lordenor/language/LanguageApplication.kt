package com.oplus.lordenor.language

import android.app.Application
import app.inject.ApplicationHost
import app.inject.ApplicationInstance
import com.oplus.lordenor.common.AppStatementPrefs
import com.oplus.lordenor.language.appname.AppNameController
import com.oplus.lordenor.language.autocheck.AutoCheckManager

@ApplicationHost
class LanguageApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // This runs on every process start.
        AppNameController.clearState()
        // The first check, once the statement is agreed; later ones are rescheduled by the job
        // itself. A pending job is kept.
        if (AppStatementPrefs.getInstance(getApplication()).isStatementAgreed()) {
            AutoCheckManager.scheduleJob(getApplication(), DELAY_SCHEDULE_TASK, false)
        }
    }

    companion object {
        private const val DELAY_SCHEDULE_TASK = 30000L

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
