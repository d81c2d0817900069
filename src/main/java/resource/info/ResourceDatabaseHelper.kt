/*
 * Opens the SQLCipher-backed resource database file and, when the file is first created, hands
 * table creation to ResourceSchema.
 */
package resource.info

import android.content.Context
import app.resource.ResourceSchema
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteOpenHelper

class ResourceDatabaseHelper(
    context: Context
) : SQLiteOpenHelper(context, DATA_BASE_FILE_NAME, null, VERSION) {

    companion object {
        private const val DATA_BASE_FILE_NAME = "ResourceInfo.db"
        /**
         * Raising this number makes the helper call onUpgrade for existing databases.
         */
        private const val VERSION = 1
    }


    override fun onCreate(db: SQLiteDatabase) {
        ResourceSchema.INSTANCE.createTable(db)
    }

    override fun onUpgrade(
        db: SQLiteDatabase,
        oldVersion: Int,
        newVersion: Int
    ) {
        // Only one schema version so far; nothing to migrate.
    }
}
