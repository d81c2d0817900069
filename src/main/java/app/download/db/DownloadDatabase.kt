/*
 * One process-wide holder of a DownloadInfoDao, built on first use from the application context.
 */
package app.download.db

import android.content.Context

/**
 * The download records, kept in ResourceInfoProvider's per-module tables.
 */
class DownloadDatabase private constructor(context: Context) {
    val dao = DownloadInfoDao(context)

    fun downloadInfoDao() = dao

    companion object {
        @Volatile
        private var instance: DownloadDatabase? = null

        /**
         * Double-checked: the lock is taken only while unset, and the inner check stops two
         * threads from both building one.
         */
        fun getInstance(context: Context): DownloadDatabase =
            instance ?: synchronized(this) {
                instance ?: DownloadDatabase(context.applicationContext).also { instance = it }
            }
    }
}
