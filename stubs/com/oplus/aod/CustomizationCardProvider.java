package com.oplus.aod;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for another app's personalisation card provider (the always-on display app's): it answers
 * com.oplus.lordenor.personalized.customization with getSwitchData (one Bundle per card: its key and
 * the Intent that opens it) and getDynamicImage (the card's picture, here a drawable id of its app).
 * CARDS holds the cards it serves: key -> {action of the jump intent, drawable name}.
 */
public class CustomizationCardProvider extends ContentProvider {
    public static final Map<String, String[]> CARDS = Collections.synchronizedMap(new LinkedHashMap<>());

    static {
        CARDS.put("key_aod", new String[]{"com.oplus.aod.action.AOD_SETTINGS", "personal_aod"});
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if ("getSwitchData".equals(method)) {
            ArrayList<Bundle> cards = new ArrayList<>();
            synchronized (CARDS) {
                for (Map.Entry<String, String[]> card : CARDS.entrySet()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("com.android.settings.keyhint", card.getKey());
                    bundle.putParcelable("com.oplus.settings.target_component", new Intent(card.getValue()[0]));
                    cards.add(bundle);
                }
            }
            result.putParcelableArrayList("switch_data", cards);
        } else if ("getDynamicImage".equals(method) && extras != null) {
            String[] card = CARDS.get(extras.getString("com.android.settings.keyhint"));
            if (card != null) {
                result.putInt("com.oplus.settings.dynamic_image_id", getContext().getResources()
                        .getIdentifier(card[1], "drawable", getContext().getPackageName()));
            }
        }
        return result;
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
