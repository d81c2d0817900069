package com.oplus.aod;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for the AOD app's personalisation provider (found by the action
 * com.oplus.lordenor.personalized.customization). getSwitchData answers a list of one switch, the
 * cover screen clock with the intent of its page; getDynamicImage answers that switch's preview.
 */
public class AodCustomizationProvider extends ContentProvider {
    private static final String KEY = "com.android.settings.keyhint";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle bundle = new Bundle();
        if ("getSwitchData".equals(method)) {
            Bundle clock = new Bundle();
            clock.putString(KEY, "key_external_screen_aod");
            clock.putParcelable("com.oplus.settings.target_component",
                    new Intent("com.oplus.aod.action.AOD_CLOCK_ENTRY").setPackage("com.oplus.aod"));
            ArrayList<Bundle> switches = new ArrayList<>();
            switches.add(clock);
            bundle.putParcelableArrayList("switch_data", switches);
            return bundle;
        }
        if ("getDynamicImage".equals(method) && extras != null && "key_external_screen_aod".equals(extras.getString(KEY))) {
            bundle.putString("com.oplus.settings.dynamic_image_uri", "content://com.oplus.aod.customization/preview/clock");
            bundle.putInt("com.oplus.settings.dynamic_image_id", 1);
            return bundle;
        }
        return null;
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
