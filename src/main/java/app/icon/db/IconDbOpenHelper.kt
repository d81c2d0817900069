/*
 * Creates and migrates the icon.db file at schema version 2. A new file gets its table from
 * IconColumns.createTable, while a version 1 file gets the temp version column added in place, so
 * its existing rows are kept.
 */
package app.icon.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.oplus.lordenor.common.UxLog

/**
 * The final argument is the schema version; SQLiteOpenHelper calls onUpgrade when a stored file
 * reports a lower one.
 */
class IconDbOpenHelper(context: Context) : SQLiteOpenHelper(context, "icon.db",
    null, 2) {
    companion object {
        private const val TAG = "IconSQListOpenHelper"
    }

    override fun onCreate(sqLiteDatabase: SQLiteDatabase) {
        UxLog.verbose("Icons", TAG, "onCreate:dbVersion = 2")
        IconColumns.createTable(sqLiteDatabase)
    }

    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        UxLog.verbose("Icons", TAG, "onUpgrade:oldVersion = $oldVersion, newVersion = $newVersion")
        if (oldVersion < 2) {
            // Version 1 tables lack the temp version column
            val sql = "Alter table ${IconColumns.tableName} add column ${IconColumns.tempVersion} INTEGER"
            UxLog.verbose("Icons", TAG, "onUpgrade: $sql")
            sqLiteDatabase.execSQL(sql)
        }
    }
}
