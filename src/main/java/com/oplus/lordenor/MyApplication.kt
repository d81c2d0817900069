/*
 * Sets up the app process: onCreate clears the uxlogs directory, runs ApplicationSetup, starts
 * InitTask on a background thread and reads screen parameters. InitTask initializes logging and
 * registers LogSwitchObserver for the log switch setting, and onTerminate unregisters that same
 * shared observer. Every Application lifecycle callback is forwarded through
 * ArouterInitializer.callLifecycle by method name. Parameter types and argument values go in as
 * parallel arrays, or as null for callbacks that take no arguments.
 */
package com.oplus.lordenor

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.database.ContentObserver
import android.net.Uri
import android.os.AsyncTask
import android.provider.Settings
import app.router.ArouterInitializer
import com.oplus.lordenor.common.LogBootstrap
import com.oplus.lordenor.common.ScreenParamsUtils
import com.oplus.lordenor.common.UxLog
import startup.ApplicationSetup
import java.io.File
import java.lang.ref.WeakReference

class MyApplication : Application() {

    private val logSwitchUri: Uri = Settings.System.getUriFor("log_switch_type")

    private val logSwitchObserver = LogSwitchObserver

    companion object

    /**
     * Built with a null Handler, so onChange is not posted to any looper; each change to the log
     * switch setting makes UxLog re-read its panic status.
     */
    object LogSwitchObserver : ContentObserver(null) {
        override fun onChange(selfChange: Boolean) {
            UxLog.refreshPanicStatus()
        }
    }

    /**
     * 初始化任务
     */
    class InitTask: AsyncTask<WeakReference<MyApplication>, Unit, Unit> () {

        /**
         * Takes the application through a WeakReference so the queued task does not keep it
         * reachable. If it was already collected, the task only logs and returns, leaving logging
         * uninitialized and the observer unregistered.
         */
        override fun doInBackground(vararg params: WeakReference<MyApplication>) {
            val application = params[0].get()
            if (application == null) {
                UxLog.errorWithException("Common", "MyApplication", "InitTask: Application has been released")
                return
            }

            // 日志模块初始化
            LogBootstrap.initialize()

            // 监听设置中的日志开关
            application.contentResolver.registerContentObserver(application.logSwitchUri, false, application.logSwitchObserver)

            UxLog.debugWithException("Common", "MyApplication", "InitTask: finish")
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        ArouterInitializer.callLifecycle(this, "attachBaseContext", arrayOf(Context::class.java), arrayOf(newBase))
    }

    override fun onCreate() {
        super.onCreate()

        // 清理 uxlogs 日志目录
        UxLog.clearLogDirectory(File(filesDir, "uxlogs"))

        ApplicationSetup.setUp(this)

        // The directory clear above runs synchronously, so it has finished before the background
        // task reaches LogBootstrap.initialize.
        InitTask().execute(WeakReference(this))

        // 获取屏幕部分参数
        ScreenParamsUtils.initScreenParam(this)

        // 分发 Lifecycle
        ArouterInitializer.callLifecycle(this, "onCreate", null, null)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // 分发 Lifecycle
        ArouterInitializer.callLifecycle(this, "onConfigurationChanged", arrayOf(Configuration::class.java), arrayOf(newConfig))
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // 分发 Lifecycle
        ArouterInitializer.callLifecycle(this, "onLowMemory", null, null)
    }

    /**
     * intArrayOf(level).toTypedArray() turns the level into a one-element Array<Int>, matching the
     * single Int parameter type passed beside it.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // 分发 Lifecycle
        ArouterInitializer.callLifecycle(this, "onTrimMemory", arrayOf(Int::class.java), intArrayOf(level).toTypedArray())
    }

    /**
     * Undoes the registration InitTask made, then forwards onTerminate with no parameters.
     */
    override fun onTerminate() {
        super.onTerminate()
        UxLog.debugWithException("Common", "MyApplication", "MyApplication::onTerminate")
        contentResolver.unregisterContentObserver(logSwitchObserver)

        // 分发 Lifecycle
        ArouterInitializer.callLifecycle(this, "onTerminate", null, null)
    }
}
