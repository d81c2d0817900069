package app.icon.db

import android.database.sqlite.SQLiteDatabase

/** The icon pack table of icon.db: one row per package with its installed and pending versions. */
object IconColumns {
    const val tableName = "icon"
    const val packageName = "package"
    const val version = "version"
    const val status = "status"
    const val tempVersion = "tempVersion"

    @JvmStatic
    fun createTable(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName ($packageName TEXT UNIQUE, $version INTEGER, " +
                "$status INTEGER, $tempVersion INTEGER)"
        )
    }
}
