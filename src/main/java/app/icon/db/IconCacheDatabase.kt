/*
 * Keeps a record of version, status and temp version for each package name in one SQLite table,
 * reached through a single IconDbOpenHelper built lazily by getInstance. The two lookup methods
 * read rows for the given names and insert zeroed rows for names that have none, so callers get an
 * entity for each name. The update methods change fields of one existing row and never insert.
 * loadVersionMaps copies temp version and status into maps the caller supplies. Every instance
 * method is @Synchronized on the one shared object, and each one that opens the writable database
 * closes it, and any cursor, in finally, so no connection is held between calls.
 */
package app.icon.db

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import android.util.ArrayMap
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.icon.entity.IconInfoEntity

@SuppressLint("Recycle", "Range")
class IconCacheDatabase {

    companion object {
        /**
         * Volatile so that the double-checked lock below hands other threads a fully built
         * instance; openHelper is assigned inside also before instance is written.
         */
        @Volatile
        private var instance: IconCacheDatabase? = null

        /**
         * The instance is created at most once, under the companion's lock, and keeps only the
         * application context, so an Activity passed here is not retained.
         */
        fun getInstance(context: Context): IconCacheDatabase? {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = IconCacheDatabase().also {
                            it.openHelper = IconDbOpenHelper(context.applicationContext)
                        }
                    }
                }
            }
            return instance
        }
    }

    private val TAG = "IconSQListFactory"
    /**
     * Set only by getInstance; while it is null every db?. call is skipped, and the update and
     * insert methods then treat the null result as success.
     */
    private var openHelper: IconDbOpenHelper? = null

    /**
     * Returns the stored version and status for one package, or inserts a row with status 0 and
     * version 0 and returns an entity with those zeros. It returns null on an empty name, a failed
     * insert or any exception. The query and the insert run under one lock, so two threads using
     * this object cannot both miss the row and both insert it.
     */
    @Synchronized
    fun queryOrCreateIconInfo(packageName: String?): IconInfoEntity? {
        if (TextUtils.isEmpty(packageName)) {
            return null
        }
        val db = openHelper?.writableDatabase
        val cursor = db?.query(
            IconColumns.tableName,
            arrayOf("*"),
            "${IconColumns.packageName} = ?", arrayOf(packageName),
            null, null, null
        )
        var iconInfoEntity: IconInfoEntity? = null
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndex gives -1 for an unknown column; the index is then replaced by 0
                // so getInt is not called with -1.
                val ver = cursor.getColumnIndex(IconColumns.version)
                    .let { cursor.getInt(if (it < 0) 0 else it) }
                val status = cursor.getColumnIndex(IconColumns.status)
                    .let { cursor.getInt(if (it < 0) 0 else it) }
                // The !! holds because TextUtils.isEmpty returned false, which means the name is
                // neither null nor empty.
                iconInfoEntity = IconInfoEntity(packageName!!, ver, status)
            } else {
                val contentValues = ContentValues().apply {
                    put(IconColumns.packageName, packageName)
                    put(IconColumns.status, 0)
                    put(IconColumns.version, 0)
                }
                // insert returns the new row id, or -1 on failure, so only an id above 0 counts as
                // an added row.
                val insertId = db?.insert(IconColumns.tableName, null, contentValues)
                iconInfoEntity = if (insertId != null && insertId > 0) {
                    IconInfoEntity(packageName!!, 0, 0)
                } else {
                    UxLog.warn("Icons", TAG, "${Thread.currentThread()}:queryVersionFromPackageName: error:$packageName")
                    null
                }
            }
        } catch (e: Exception) {
            UxLog.warn("Icons", TAG, "${Thread.currentThread()}:queryVersionFromPackageName: error:${e.message},package : $packageName .")
            iconInfoEntity = null
        } finally {
            cursor?.close()
            db?.close()
        }
        return iconInfoEntity
    }

    /**
     * Returns one entity per requested name, or null on empty input, on any exception, or when the
     * count does not match the input size. The result lists read rows in cursor order, then
     * inserted names, not the input order. For example, with ["a","b","c"] and rows stored for a
     * and b, two entities are read and c is left. insertPackages(["c"]) adds (c,0,0), and since 3
     * == 3 the list is returned. If that insert fails, 2 != 3 and the result is null.
     */
    @Synchronized
    fun queryIconInfos(packageNames: List<String>?): List<IconInfoEntity>? {
        if (packageNames.isNullOrEmpty()) {
            return null
        }
        UxLog.info("Icons", TAG, "${Thread.currentThread()}:queryVersionFromPackageName: ${packageNames.size}")
        // The copy lets found names be removed without changing the caller's list.
        val targetList = ArrayList(packageNames)
        // Taken before any removal; the final check compares against it.
        val targetSize = targetList.size
        val iconInfoEntities = ArrayList<IconInfoEntity>()
        val db = openHelper?.writableDatabase
        val builder = StringBuilder()
        for (pkgName in targetList) {
            // Quotes are doubled so a name cannot break out of the SQL literal
            builder.append("'").append(pkgName.replace("'", "''")).append("'").append(",")
        }
        // packageNames is non-empty here, so the builder ends in a comma that must be dropped to
        // keep the IN list valid.
        builder.deleteCharAt(builder.length - 1)

        val cursor = db?.rawQuery("select * from ${IconColumns.tableName} where ${IconColumns.packageName} IN($builder)", null)

        try {
            if (db != null && db.isOpen && cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        val packageIndex = cursor.getColumnIndex(IconColumns.packageName)
                        val packageName = cursor.getString(if (packageIndex < 0) 0 else packageIndex)
                        val versionIndex = cursor.getColumnIndex(IconColumns.version)
                        val version = cursor.getInt(if (versionIndex < 0) 0 else versionIndex)
                        val statusIndex = cursor.getColumnIndex(IconColumns.status)
                        val status = cursor.getInt(if (statusIndex < 0) 0 else statusIndex)
                        iconInfoEntities.add(IconInfoEntity(packageName, version, status))
                    } while (cursor.moveToNext())
                }
            }
            UxLog.info("Icons", TAG, "${Thread.currentThread()}:queryVersionFromPackageName: resultSize1:${iconInfoEntities.size}")
            // remove drops the first equal name; what is left are names with no stored row.
            for (i in iconInfoEntities) {
                targetList.remove(i.packageName)
            }
            UxLog.info("Icons", TAG, "${Thread.currentThread()}:queryVersionFromPackageName: resultSize2:${targetList.size}")
            // insertPackages returns false for an empty list, so when every name was found nothing
            // is added and the size check still passes. The call re-enters this object's monitor,
            // which synchronized allows.
            if (insertPackages(targetList)) {
                for (packageName in targetList) {
                    iconInfoEntities.add(IconInfoEntity(packageName, 0, 0))
                }
            }
        } catch (e: Exception) {
            UxLog.warn("Icons", TAG, "${Thread.currentThread()}:queryVersionFromPackageName error:${e.message}")
            return null
        } finally {
            cursor?.close()
            db?.close()
        }
        // A list whose size differs from the request is discarded rather than returned partially.
        return if (iconInfoEntities.size == targetSize) iconInfoEntities else null
    }

    /**
     * Writes status, and version when it is not negative, to the existing row for packageName; no
     * row is created. An empty name or a negative status returns false before the database is
     * opened. Success means at least one row changed, or the helper is absent. A count of 0 (no
     * row for that name) or an exception gives false.
     */
    @Synchronized
    fun updateStatusAndVersion(packageName: String, version: Int, status: Int, needRefresh: Boolean): Boolean {
        if (TextUtils.isEmpty(packageName)) {
            return false
        }
        if (status < 0) {
            return false
        }
        UxLog.verbose("Icons", TAG, "${Thread.currentThread()}:updateStatusOrVersion: $packageName ,version:$version,status:$status")
        val db = openHelper?.writableDatabase
        val values = ContentValues()
        if (version >= 0) {
            values.put(IconColumns.version, version)
        }
        values.put(IconColumns.status, status)
        // && binds tighter than ||. For example, status 1 with version 3 resets tempVersion to 0;
        // status 0 with version 3 leaves it unchanged unless needRefresh is true.
        if (status == 1 && version > 0 || needRefresh) {
            values.put(IconColumns.tempVersion, 0)
        }
        return try {
            val where = "${IconColumns.packageName} = ?"
            val update = db?.update(IconColumns.tableName, values, where, arrayOf(packageName))
            if (update == null || update > 0) {
                true
            } else {
                UxLog.warn("Icons", TAG, "${Thread.currentThread()}:updateStatusOrVersion: error:$packageName ,version:$version,status:$status")
                false
            }
        } catch (e: Exception) {
            UxLog.warn("Icons", TAG, "${Thread.currentThread()}:updateStatusOrVersion: error:${e.message}")
            false
        } finally {
            db?.close()
        }
    }

    /**
     * 只做insert操作，不能使用该方法更显版本号
     */

    @Synchronized
    fun insertPackages(packageNames: List<String>?) : Boolean {
        if (packageNames.isNullOrEmpty()) {
            return false
        }
        val iconCacheDb = openHelper?.writableDatabase
        // All inserts share one transaction. A failed row returns before setTransactionSuccessful,
        // so endTransaction in finally rolls back the rows already added in this call.
        iconCacheDb?.beginTransaction()
        try {
            for (packageName in packageNames) {
                val contentValue = ContentValues().apply {
                    put(IconColumns.packageName, packageName)
                    put(IconColumns.version, 0)
                    put(IconColumns.status, 0)
                    put(IconColumns.tempVersion, 0)
                }
                val result = iconCacheDb?.insert(IconColumns.tableName, null, contentValue)
                // A null result, which means there is no helper, is not counted as a failure.
                if (result != null && result <= 0) {
                    UxLog.warn("Icons", TAG, "${Thread.currentThread()}:insertIconByPackage: insert error:${packageName}")
                    return false
                }
            }
            iconCacheDb?.setTransactionSuccessful()
            return true
        } catch (e: Exception) {
            UxLog.warn("Icons", TAG, "${Thread.currentThread()}:insertIconByPackage: error:${e.message}")
            return false
        } finally {
            iconCacheDb?.endTransaction()
            iconCacheDb?.close()
        }
    }

    /**
     * Writes only tempVersion on the existing row for packageName. It rejects an empty name or a
     * negative value, and it reports success and failure the same way as updateStatusAndVersion.
     */
    @Synchronized
    fun updateTempVersion(packageName: String, tempVersion: Int): Boolean {
        if (TextUtils.isEmpty(packageName)) {
            return false
        }
        if (tempVersion < 0) {
            return false
        }
        UxLog.verbose("Icons", TAG, "${Thread.currentThread()}:updateTempVersion: $packageName,tempVersion:$tempVersion")
        val db = openHelper?.writableDatabase
        val values = ContentValues()
        if (tempVersion >= 0) {
            values.put(IconColumns.tempVersion, tempVersion)
        }
        return try {
            val update = db?.update(IconColumns.tableName, values, "${IconColumns.packageName} = ?", arrayOf(packageName))
            if (update == null || update > 0) {
                true
            } else {
                UxLog.warn("Icons", TAG, "${Thread.currentThread()}:updateTempVersion: error: $packageName,tempVersion:$tempVersion")
                false
            }
        } catch (e: Exception) {
            UxLog.warn("Icons", TAG, "${Thread.currentThread()}:updateTempVersion: error:${e.message}")
            false
        } finally {
            db?.close()
        }
    }

    /**
     * Fills the caller's maps, keyed by package name, with the stored temp version and status,
     * overwriting existing keys. Names with no row are left out of the maps, not inserted. It
     * returns false for an empty list, when both maps are null, or on an exception, in which case
     * the maps may be partly filled. Otherwise it returns true, even when no row matched.
     */
    @Synchronized
    fun loadVersionMaps(
        packageNames: ArrayList<String>,
        verTempMap: ArrayMap<String, Int>?,
        statusMap: ArrayMap<String, Int>? = null
    ): Boolean {
        if (packageNames.isEmpty() || (verTempMap == null && statusMap == null)) {
            return false
        }
        UxLog.verbose("Icons", TAG, "${Thread.currentThread()}:updateTempVersion: ${packageNames.size}")
        val db = openHelper?.writableDatabase
        var cursor: Cursor? = null
        val builder = StringBuilder()
        for (packageName in packageNames) {
            // Quotes are doubled so a name cannot break out of the SQL literal
            builder.append("'").append(packageName.replace("'", "''")).append("'").append(",")
        }
        // packageNames is non-empty here, so there is a trailing comma to drop.
        builder.deleteCharAt(builder.length - 1)
        cursor = db?.rawQuery("select * from ${IconColumns.tableName} where ${IconColumns.packageName} IN($builder)", null)
        try {
            if (db != null && db.isOpen && cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        val packageIndex = cursor.getColumnIndex(IconColumns.packageName)
                        val packageName = cursor.getString(if (packageIndex < 0) 0 else packageIndex)
                        val tempIndex = cursor.getColumnIndex(IconColumns.tempVersion)
                        val tempVersion = cursor.getInt(if (tempIndex < 0) 0 else tempIndex)
                        val statusIndex = cursor.getColumnIndex(IconColumns.status)
                        val status = cursor.getInt(if (statusIndex < 0) 0 else statusIndex)
                        verTempMap?.put(packageName, tempVersion)
                        statusMap?.put(packageName, status)
                    } while (cursor.moveToNext())
                }
            }
        } catch (e: Exception) {
            UxLog.warn("Icons", TAG, "${Thread.currentThread()}:updateTempVersion: error:${e.message}")
            return false
        } finally {
            cursor?.close()
            db?.close()
        }
        return true
    }
}
