package com.oplus.systemui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the secondary-home app's provider (authority com.oplus.systemui.secondary_home_provider).
 * getAgileFenlaVikList answers with the user's small windows, a JSON list kept in the provider's
 * files/secondary_home/windows.json (none: no "response"), and the intent of the window editor.
 */
public class SecondaryHomeProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"getAgileFenlaVikList".equals(method)) {
            return null;
        }
        Bundle bundle = new Bundle();
        File windows = new File(getContext().getFilesDir(), "secondary_home/windows.json");
        try {
            if (windows.exists()) {
                bundle.putString("response", new String(Files.readAllBytes(windows.toPath()), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            return null;
        }
        bundle.putParcelable("editIntent",
                new Intent("com.oplus.secondaryhome.action.CUSTOM_WINDOW").setPackage("com.oplus.secondaryhome"));
        return bundle;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
