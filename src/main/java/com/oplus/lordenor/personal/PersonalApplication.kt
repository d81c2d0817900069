/*
 * Sets up app-wide state when the process starts. attachBaseContext builds a cache path under
 * external storage. onCreate registers a receiver for the user-unlocked broadcast and tries to
 * create that directory. If the directory cannot be created, a background task switches the path
 * to the context's external cache directory. The companion exposes the path and the stored context
 * to the rest of the app.
 */
package com.oplus.lordenor.personal

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Environment
import com.oplus.lordenor.common.UxLog
import inject.InjectApplication
import inject.InjectContext
import java.io.File
import java.util.concurrent.Executors

@InjectApplication
class PersonalApplication : Application() {
    companion object {
        private const val TAG = "PersonalApplication"
        /**
         * Volatile because the fallback in onCreate writes the path from an executor thread while
         * other threads may read it.
         */
        @Volatile
        private lateinit var mCacheDir: String
        @InjectContext
        private lateinit var mContext: Context

        /**
         * Returns null if attachBaseContext has not set the path yet or if the directory does not
         * exist on disk.
         */
        fun getCacheDirIfExists(): String? {
            return if (::mCacheDir.isInitialized && File(mCacheDir).exists()) mCacheDir else null
        }

        fun getAppContext(): Context {
            return mContext
        }

        val appContext: Context
            @JvmName("appContext") get() = mContext

        fun application(): Context = mContext
    }

    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(context)
        mCacheDir = (Environment.getExternalStorageDirectory().toString() + File.separator
                + "Android" + File.separator + "data" + File.separator
                + context.packageName + File.separator + "cache")
    }

    override fun onCreate() {
        super.onCreate()
        UxLog.d("Personalise", TAG, "onCreate")
        mContext.registerReceiver(unLockedReceiver, IntentFilter(Intent.ACTION_USER_UNLOCKED))
        val cacheFile = File(mCacheDir)
        if (!cacheFile.exists() && !cacheFile.mkdirs()) {
            // The executor runs a single task and shuts down after it. The path is replaced only
            // if externalCacheDir is not null, so until then readers keep the original path.
            val executor = Executors.newSingleThreadExecutor()
            executor.submit {
                val externalCacheDir = mContext.externalCacheDir
                if (externalCacheDir != null) {
                    mCacheDir = externalCacheDir.absolutePath
                }
            }
            executor.shutdown()
        }
    }

    /**
     * Created when the Application is constructed, so it exists before onCreate registers it.
     */
    private val unLockedReceiver = UserUnLockedReceiver()
}
