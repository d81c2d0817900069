// Stand-in for the wallpaper app's theme provider (authority
// com.oplus.wallpapers.InspirationThemeProvider): records each call it gets, tells a caller that
// passed a "permission_revoke" callback that it is done with the theme file, and answers an empty
// bundle.
package com.oplus.wallpapers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import ipc.IOperationCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InspirationThemeProvider extends ContentProvider {
    /** Each call as {method, extras}. */
    public static final List<Object[]> CALLS = new CopyOnWriteArrayList<>();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        CALLS.add(new Object[]{method, extras});
        IBinder revoke = extras == null ? null : extras.getBinder("permission_revoke");
        if (revoke != null) {
            try {
                ((IOperationCallback) revoke.queryLocalInterface(IOperationCallback.DESCRIPTOR)).onOperationCompleted();
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        }
        return new Bundle();
    }

    @Override
    public boolean onCreate() {
        return true;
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
