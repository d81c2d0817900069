package app.prefs;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import log.Logger;

/**
 * an in memory store for preferences
 */
public class MemoryPreferenceStore {
    /**
     * Holds only Strings: the map is public and raw, and both getters cast to String, so a value
     * of another type throws ClassCastException.
     */
    public Map values = new HashMap<String, String>();

    /**
     * return value from store
     * @param key       name of preference
     * @param defValue  value to return if no value saved for key name
     * @return          saved value or default
     */
    public String getString(String key, String defValue) {
        String value = (String) this.values.get(key);
        // Empty strings count as absent.
        if (!TextUtils.isEmpty(value)) {
            return value;
        } else {
            return defValue;
        }
    }

    public long getLong(String key, long defValue) {
        String value = (String) this.values.get(key);
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            // Only a plain signed decimal in long range parses; "12.5", " 7" or an overflowing
            // value is logged and yields defValue.
            return Long.parseLong(value);
        } catch (NumberFormatException exception) {
            Logger.e("MemoryPreference", () -> {
                return "getLong key=" + key + ", value=" + value + ", exception=" + exception.toString();
            });
            return defValue;
        }
    }

    /**
     * assigns a {@code value} to a {@code key}.
     * @param key   a {@code String}
     * @param value the value to be stored
     */
    public void putString(String key, String value) {
        this.values.put(key, value);
    }
}
