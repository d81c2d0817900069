package com.oplus.settingslib.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Stand-in for the settings library's search-index provider: settings search queries
 * settings/indexables_xml (a), settings/indexables_raw (b) and settings/non_indexables_key (d).
 */
public abstract class OplusSearchIndexablesProvider extends ContentProvider {
    public abstract Cursor a(String[] projection);

    public abstract Cursor b(String[] projection);

    public abstract Cursor d(String[] projection);

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPath() == null ? "" : uri.getPath();
        if (path.endsWith("settings/indexables_xml")) {
            return a(projection);
        }
        if (path.endsWith("settings/indexables_raw")) {
            return b(projection);
        }
        if (path.endsWith("settings/non_indexables_key")) {
            return d(projection);
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
