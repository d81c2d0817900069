/*
 * Serves download-info and resource-info rows from a SQLCipher database through a ContentProvider.
 * A download-info URI names its table by the two segments after DownloadInfo, which
 * parseUriSegments extracts and DownloadTable turns into a table name, while a ResourceInfo URI
 * uses one fixed table. Delete, insert and update serve only the provider's own package. Other
 * packages may only query download-info tables, where the selection is wrapped in a filter on
 * packageName equal to the caller after checks that projection, sort order and selection cannot
 * step outside that filter. onCreate must run first, since it loads the SQLCipher libraries and
 * builds the helper that every database access goes through.
 */
package com.oplus.uxcenter.provider

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import android.util.Log
import com.oplus.uxcenter.utils.SqlcipherUtil
import com.oplus.lordenor.common.UxLog
import app.download.db.DownloadTable
import net.sqlcipher.database.SQLiteDatabase
import resource.info.ResourceDatabaseHelper

class ResourceInfoProvider: ContentProvider() {
    companion object {
        private const val TAG = "ResourceInfoProvider"
        private const val AUTHORITY = "com.oplus.lordenor.provider.resourceinfoprovider"
        /**
         * Filled by the companion init block. For any other URI, match gives NO_MATCH, and every
         * method here then falls through to 0 or null.
         */
        val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)

        const val RES_CURSOR_DIR_BASE_TYPE = "vnd.android.cursor.dir/"
        const val RES_CURSOR_ITEM_BASE_TYPE = "vnd.android.cursor.item/"

        const val RES_TABLE_DATA = "DownloadInfo"
        const val RES_TABLE = "ResourceInfo"

        private const val RES_DATA_DIR_ID = 1
        private const val RES_DATA_ITEM_ID = 2
        private const val RES_DIR_ID = 3

        /**
         * This is the base that insert appends each new row id to.
         */
        val contentUri: Uri = Uri.parse("content://${AUTHORITY}/${RES_TABLE_DATA}")

        init {
            // Each * matches one segment and # matches only digits, so DownloadInfo/a/b is a dir
            // URI and DownloadInfo/a/b/7 is an item URI. An extra or missing segment matches
            // nothing.
            uriMatcher.addURI(AUTHORITY, "${RES_TABLE_DATA}/*/*", RES_DATA_DIR_ID)
            uriMatcher.addURI(AUTHORITY, "${RES_TABLE_DATA}/*/*/#", RES_DATA_ITEM_ID)
            uriMatcher.addURI(AUTHORITY, "${RES_TABLE}", RES_DIR_ID)
        }
    }

    /**
     * Set in onCreate; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var mResSQLiteOpenHelper: ResourceDatabaseHelper

    /**
     * Not cached here: each read calls the helper again with the key from SqlcipherUtil.
     */
    private val readDatabase: SQLiteDatabase
        get() = mResSQLiteOpenHelper.getReadableDatabase(SqlcipherUtil.INSTANCE.findSqlcipher())

    private val writeDatabase: SQLiteDatabase
        get() = mResSQLiteOpenHelper.getWritableDatabase(SqlcipherUtil.INSTANCE.findSqlcipher())

    /**
     * Counts back from the end of the path. DownloadInfo/a/b gives (a, b), and DownloadInfo/a/b/7
     * skips the trailing id and also gives (a, b). Any other match, ResourceInfo included, gives
     * null.
     */
    private fun parseUriSegments(uri: Uri): Pair<String, String>? {
        return when (uriMatcher.match(uri)) {
            RES_DATA_DIR_ID -> Pair(uri.pathSegments[uri.pathSegments.size - 2], uri.pathSegments[uri.pathSegments.size - 1])
            RES_DATA_ITEM_ID -> Pair(uri.pathSegments[uri.pathSegments.size - 3], uri.pathSegments[uri.pathSegments.size - 2])
            else -> null
        }
    }

    private fun isSelectionSelfContained(selection: String): Boolean {
        var depth = 0
        var quote: Char? = null
        for (i in selection.indices) {
            val c = selection[i]
            // Inside a quoted run only the matching closer counts, so parens, ';' or '--' there
            // are literal text. A doubled quote just closes the run and opens it again.
            if (quote != null) {
                if (c == quote) quote = null
            } else when {
                c == '\'' || c == '"' || c == '`' -> quote = c
                // A bracketed name ends at ']', so that closer is stored rather than '['.
                c == '[' -> quote = ']'
                c == '(' -> depth++
                c == ')' -> if (--depth < 0) return false
                c == '-' && selection.startsWith("--", i) -> return false
                c == '/' && selection.startsWith("/*", i) -> return false
                c == ';' -> return false
            }
        }
        return depth == 0 && quote == null
    }

    // Column names, each with an optional direction.
    private fun isColumnOrder(sortOrder: String?): Boolean = sortOrder.isNullOrBlank() ||
        sortOrder.split(',').all { it.trim().matches(Regex("(?i)\\w+(\\s+(asc|desc))?")) }

    /**
     * Only the provider's own package may delete; other callers get 0. For download-info URIs a
     * missing table also gives 0 instead of an SQL error. Otherwise the result is the number of
     * rows the database removed.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        var count = 0
        if (callingPackage != context?.packageName) {
            Log.i(TAG, callingPackage + " have not permission to update data")
            return count
        }
        when (uriMatcher.match(uri)) {
            RES_DATA_DIR_ID, RES_DATA_ITEM_ID -> {
                val pair = parseUriSegments(uri)
                if (pair == null) {
                    count
                } else {
                    if (!DownloadTable.tableExists(writeDatabase, pair.first, pair.second)) {
                        count
                    } else {
                        count = writeDatabase.delete(DownloadTable.buildTableName(pair.first, pair.second), selection, selectionArgs)
                    }
                }
            }
            RES_DIR_ID -> {
                count = writeDatabase.delete(RES_TABLE, selection, selectionArgs)
           }
        }
        return count
    }

    /**
     * A dir URI gives vnd.android.cursor.dir/DownloadInfos and an item URI gives
     * vnd.android.cursor.item/DownloadInfo. ResourceInfo and unmatched URIs give null.
     */
    override fun getType(uri: Uri): String? {
        return when (uriMatcher.match(uri)) {
            RES_DATA_DIR_ID -> "$RES_CURSOR_DIR_BASE_TYPE${RES_TABLE_DATA}s"
            RES_DATA_ITEM_ID -> "$RES_CURSOR_ITEM_BASE_TYPE$RES_TABLE_DATA"
            else -> null
        }
    }

    /**
     * Null values are refused before the caller check, and only the provider's own package may
     * insert.
     */
    override fun insert(uri: Uri, contentValues: ContentValues?): Uri? {
        if (contentValues == null) {
            Log.e(TAG, "contentValues is null")
            return null
        }
        if (callingPackage != context?.packageName) {
            Log.i(TAG, callingPackage + " have not permission to insert data")
            return null
        }
        var rowId: Long
        var newUri: Uri? = null
        when (uriMatcher.match(uri)) {
            RES_DATA_DIR_ID, RES_DATA_ITEM_ID -> {
                contentValues.let {
                    val packageName = it.getAsString("packageName")
                    val module = it.getAsString("module")
                    val db = writeDatabase
                    // The table is named from the packageName and module values, not from the URI
                    // segments. A false result from createTable is only logged, and the insert
                    // below is still tried.
                    if (!DownloadTable.createTable(db, packageName, module)) {
                        UxLog.debugWithException("UxCenterModule", TAG, "insert db not exit: pkg:$packageName  module:$module")
                    }
                    rowId = writeDatabase.insert(DownloadTable.buildTableName(packageName, module), null, contentValues)
                    Log.i(TAG, callingPackage + " insert data into table download info")
                    newUri = ContentUris.withAppendedId(contentUri, rowId)
                }
            }
            RES_DIR_ID -> {
                rowId = writeDatabase.insert(RES_TABLE, null, contentValues)
                Log.i(TAG, callingPackage + " insert data into table download info")
                newUri = ContentUris.withAppendedId(contentUri, rowId)
            }
        }
        return newUri
    }

    /**
     * loadLibs has to run before the helper opens any SQLCipher database. With no context the
     * method returns false, which tells the system the provider failed to start, and the helper
     * stays unset.
     */
    override fun onCreate(): Boolean {
        context?.let {
            SQLiteDatabase.loadLibs(context)
            mResSQLiteOpenHelper = ResourceDatabaseHelper(context!!)
        } ?: return false
        return true
    }

    /**
     * The provider's own package may query every pattern with its arguments passed through
     * unchanged. Any other package is held to download-info URIs and its own rows, and
     * ResourceInfo or unmatched URIs give it null.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        var cursor: Cursor? = null
        if (callingPackage != context?.packageName) {
            // Another app's projection and sort order may only name columns, so no subquery in
            // them reads rows that the package filter keeps out.
            if (projection?.all { it.matches(Regex("\\w+")) } == false ||
                !isColumnOrder(sortOrder)) {
                // Rejects a projection entry such as count(*) or a sort order such as (select 1)
                // before any database access. A null projection or a blank sort order passes.
                return null
            }
            //app 查询自己下载列表
            when (uriMatcher.match(uri)) {
                RES_DATA_DIR_ID -> {
                    // An unparsed URI or a missing table gives null, not an empty cursor.
                    val pair = parseUriSegments(uri) ?: return null
                    if (!DownloadTable.tableExists(readDatabase, pair.first, pair.second)) {
                        return null
                    }
                    val newSelection: String
                    if (!selection.isNullOrEmpty()) {
                        if (!isSelectionSelfContained(selection)) {
                            return null
                        }
                        // The caller's text goes in parentheses after the package filter, so
                        // selection status=1 from com.a becomes packageName = "com.a" and
                        // (status=1), and an OR inside it cannot lift the filter. selectionArgs
                        // still bind to its ? marks.
                        newSelection = "packageName = " + "\"" + callingPackage + "\"" + " and (" + selection + ")"
                    } else {
                        newSelection = "packageName = " + "\"" + callingPackage + "\""
                    }
                    cursor =
                        readDatabase.query(
                            DownloadTable.buildTableName(pair.first, pair.second),
                            projection,
                            newSelection,
                            selectionArgs,
                            null,
                            null,
                            sortOrder
                        )
                }
                // The row id adds a taskID test, so DownloadInfo/a/b/7 from com.a reads only rows
                // with packageName = "com.a" and taskID = 7.
                RES_DATA_ITEM_ID -> {
                    val pair = parseUriSegments(uri) ?: return null
                    if (!DownloadTable.tableExists(readDatabase, pair.first, pair.second)) {
                        return null
                    }
                    if (uri.lastPathSegment != null) {
                        // The # pattern allows only digits, so parseLong throws
                        // NumberFormatException only for a value beyond the Long range.
                        val id: Long = java.lang.Long.parseLong(uri.lastPathSegment)
                        val newSelection: String
                        if (!selection.isNullOrEmpty()) {
                            if (!isSelectionSelfContained(selection)) {
                                return null
                            }
                            newSelection =
                                "packageName = " + "\"" + callingPackage + "\"" + " and " + "taskID = " + id + " and (" + selection + ")"
                        } else {
                            newSelection = "packageName = " + "\"" + callingPackage + "\"" + " and " + "taskID = " + id
                        }
                        cursor =
                            readDatabase.query(
                                DownloadTable.buildTableName(pair.first, pair.second),
                                projection,
                                newSelection,
                                selectionArgs,
                                null,
                                null,
                                sortOrder
                            )
                    } else {
                        var newSelection: String
                        newSelection = if (!selection.isNullOrEmpty()) {
                            if (!isSelectionSelfContained(selection)) {
                                return null
                            }
                            "packageName = " + "\"" + callingPackage + "\"" + " and (" + selection + ")"
                        } else {
                            "packageName = " + "\"" + callingPackage + "\""
                        }
                        cursor =
                            readDatabase.query(
                                DownloadTable.buildTableName(pair.first, pair.second),
                                projection,
                                newSelection,
                                selectionArgs,
                                null,
                                null,
                                sortOrder
                            )
                    }
                }
            }
        } else {
            // For the own package, selection, projection and sort order go to the database
            // unchecked and without a package filter.
            when (uriMatcher.match(uri)) {
                RES_DATA_DIR_ID, RES_DATA_ITEM_ID -> {
                    val pair = parseUriSegments(uri) ?: return null
                    if (!DownloadTable.tableExists(readDatabase, pair.first, pair.second)) {
                        return null
                    }
                    cursor =
                        readDatabase.query(
                            DownloadTable.buildTableName(pair.first, pair.second),
                            projection,
                            selection,
                            selectionArgs,
                            null,
                            null,
                            sortOrder
                        )
                }
                RES_DIR_ID -> {
                    cursor =
                        readDatabase.query(RES_TABLE, projection, selection, selectionArgs, null, null, sortOrder)
                }
            }
        }
        return cursor
    }

    /**
     * Follows delete: only the own package may update, and the result is 0 for unmatched URIs or a
     * missing download-info table. Otherwise it is the row count the database reports as updated.
     */
    override fun update(uri: Uri, contentValues: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        var count = 0
        if (callingPackage != context?.packageName) {
            Log.i(TAG, callingPackage + " have not permission to update data")
            return count
        }

        when (uriMatcher.match(uri)) {
            RES_DATA_DIR_ID, RES_DATA_ITEM_ID -> {
                val pair = parseUriSegments(uri)
                    ?: return count
                if (!DownloadTable.tableExists(writeDatabase, pair.first, pair.second)) {
                    return count
                }
                count =
                    writeDatabase.update(
                        DownloadTable.buildTableName(pair.first, pair.second),
                        contentValues,
                        selection,
                        selectionArgs
                    )
            }
            RES_DIR_ID -> {
                count = writeDatabase.update(RES_TABLE, contentValues, selection, selectionArgs)
            }
        }
        return count
    }
}
