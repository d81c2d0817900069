/*
 * A Room database that exposes the download DAO. It is held as two separate, lazily built,
 * process-wide instances: one stored on disk and one kept in memory. Both are reached only through
 * the companion's getters.
 */
package com.oplus.uxsupportlib.uxnetwork.internal

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.oplus.uxsupportlib.uxnetwork.internal.download.DownloadDao

internal abstract class NetworkDatabase : RoomDatabase() {
    abstract fun getDownloadInfoDao(): DownloadDao

    companion object {
        @Volatile
        private var persistentInstance: NetworkDatabase? = null

        @Volatile
        private var inMemoryInstance: NetworkDatabase? = null

        fun getOrCreatePersistent(context: Context): NetworkDatabase =
            persistentInstance ?: synchronized(this) {
                // Each getter checks for null a second time inside the lock, so two threads that
                // both saw null cannot build two databases. Both getters lock the same companion
                // object, so they also wait on each other.
                persistentInstance ?: buildPersistent(context).also { persistentInstance = it }
            }

        fun getOrCreateInMemory(context: Context): NetworkDatabase =
            inMemoryInstance ?: synchronized(this) {
                inMemoryInstance ?: buildInMemory(context).also { inMemoryInstance = it }
            }

        /**
         * Both builders allow queries on the main thread, so the DAO can be called directly from
         * whichever thread the caller is on.
         */
        private fun buildPersistent(context: Context): NetworkDatabase =
            Room.databaseBuilder(
                context,
                NetworkDatabase::class.java,
                "networkdb"
            ).allowMainThreadQueries().build()

        private fun buildInMemory(context: Context): NetworkDatabase =
            Room.inMemoryDatabaseBuilder(
                context,
                NetworkDatabase::class.java
            ).allowMainThreadQueries().build()
    }
}
