/*
 * Keeps per-key icon settings in the "ICON_CONFIG_PREFERENCE" shared preferences, storing each
 * value under the caller's key plus a suffix such as "_icon", "_radius" or "_art". One
 * process-wide instance is built lazily by getInstance, and the first caller's context fixes both
 * the preferences and the device-dependent size defaults chosen in applyDefaults. The in-memory
 * simpleMode flag starts false and changes only through setSimpleMode. It steers getIconSize and
 * setIconSize between the "_simple_mode_icon" and "_icon" keys, and it blocks setIconName. Every
 * write goes through apply, which queues the change to disk without waiting.
 */
package app.ixbevio;

import android.content.Context;
import android.content.SharedPreferences;

import app.resources.BoolIds;

import java.util.ArrayList;

public class IconConfigPrefs {
    public boolean simpleMode = false;
    public boolean themeDefault = false;
    
    /**
     * These starting values equal the phone branch of applyDefaults, and the constructor always
     * runs that method, which reassigns all three.
     */
    public int simpleDefaultSize = 5600;
    public int defaultIconSize = 5000;
    public int foregroundDefault = 5600;
    public SharedPreferences prefs;
    /**
     * Raw list whose entries are cast to String when applySimpleModeToAll builds keys from them;
     * setPackNames replaces it wholesale.
     */
    public ArrayList packNames = new ArrayList();

    /**
     * Volatile so that the unlocked first check in getInstance sees a fully constructed object.
     */
    public static volatile IconConfigPrefs instance;

    public IconConfigPrefs(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = context.getSharedPreferences("ICON_CONFIG_PREFERENCE", 0);
        this.themeDefault = context.getResources().getBoolean(BoolIds.themeDefault);
        applyDefaults(context);
    }

    /**
     * Double-checked locking: only the first call constructs, and the context passed to any later
     * call is ignored.
     */
    public static IconConfigPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (IconConfigPrefs.class) {
                if (instance == null) {
                    instance = new IconConfigPrefs(context);
                }
            }
        }
        return instance;
    }

    public void applySimpleModeToAll() {
        // Writes the current simple default size for every pack name, overwriting any stored
        // simple size; each name commits its own editor.
        for (int i = 0; i < this.packNames.size(); i++) {
            prefs.edit().putInt((String) this.packNames.get(i) + "_simple_mode_icon", simpleDefaultSize).apply();
        }
    }

    public boolean getFlag(String key) {
        return this.prefs.getBoolean(key, false);
    }

    public Float getIconFontScale() {
        return this.prefs.getFloat("icon_font_scale", 1.0f);
    }

    public int getForegroundColor(String str) {
        return this.prefs.getInt(str + "_foreground", this.foregroundDefault);
    }

    public int getIconSize(String str) {
        // Example on a phone: with simpleMode set, getIconSize("x") reads "x_simple_mode_icon" and
        // falls back to 5600; otherwise it reads "x_icon" and falls back to 5000.
        if (this.simpleMode) {
            return this.prefs.getInt(str + "_simple_mode_icon", this.simpleDefaultSize);
        }
        return this.prefs.getInt(str + "_icon", this.defaultIconSize);
    }

    public boolean isArtEnabled(String str) {
        // Only "custom_theme" defaults to art on; every other key defaults to off.
        if (str.equals("custom_theme")) {
            return this.prefs.getBoolean(str + "_art", true);
        }
        return this.prefs.getBoolean(str + "_art", false);
    }

    public boolean getSwitchState(String key) {
        return this.prefs.getBoolean(key, false);
    }

    public int getCornerRadius(String str) {
        return this.prefs.getInt(str + "_radius", 36);
    }

    /**
     * Picks three size defaults by device class. A tablet gets 5600 for the icon, 6400 for the
     * foreground and 6400 for simple mode. A device with a fold display for which isFoldScreen is
     * false gets 5400, 6000 and 6000. Any other device gets 5000, 5600 and 5600.
     */
    public final void applyDefaults(Context context) {
        if(UxScreenUtil.isTablet()){
            this.defaultIconSize = 5600;
            this.foregroundDefault = 6400;
            this.simpleDefaultSize = 6400;
        }else if(UxScreenUtil.hasFoldDisplay(context.getResources()) && !UxScreenUtil.isFoldScreen()){
            this.defaultIconSize = 5400;
            this.foregroundDefault = 6000;
            this.simpleDefaultSize = 6000;
        }else{
            this.defaultIconSize = 5000;
            this.foregroundDefault = 5600;
            this.simpleDefaultSize = 5600;
        }
    }


    public boolean isThemeIconEnabled(String str) {
        // Stored as an int, so only the value 1 counts as enabled.
        return this.prefs.getInt(str + "_themeIconEnable", 0) == 1;
    }

    public boolean isLocalSpecial(String str) {
        return this.prefs.getInt(str + "_localSpecial", 0) == 1;
    }

    public void setFlag(String key, boolean flag) {
        this.prefs.edit().putBoolean(key, flag).apply();
    }

    public void setSimpleMode(String packageName, boolean enabled) {
        // The flag is stored under the bare packageName with no suffix; the field update is what
        // switches the size keys this instance uses from now on.
        this.prefs.edit().putBoolean(packageName, enabled).apply();
        this.simpleMode = enabled;
    }

    public void setIconName(String key) {
        // Ignored while simpleMode is set, so the stored name keeps its last value written outside
        // simple mode.
        if (!this.simpleMode) {
            this.prefs.edit().putString("icon_name_key", key).apply();
        }
    }

    public void setIconFontScale(Float f) {
        this.prefs.edit().putFloat("icon_font_scale", f).apply();
    }

    public void setForegroundColor(String key, int color) {
        this.prefs.edit().putInt(key + "_foreground", color).apply();
    }

    public void setIconSize(String key, int value) {
        // The same key writes to a different preference depending on simpleMode, mirroring
        // getIconSize.
        if (this.simpleMode) {
            this.prefs.edit().putInt(key + "_simple_mode_icon", value).apply();
        } else {
            this.prefs.edit().putInt(key + "_icon", value).apply();
        }
    }
    public void setThemeIconEnabled(String key, boolean enabled) {
        this.prefs.edit().putInt(key + "_themeIconEnable", enabled ? 1 : 0).apply();
    }

    public void setArtEnabled(String packageName, Boolean enabled) {
        this.prefs.edit().putBoolean(packageName + "_art", enabled.booleanValue()).apply();
    }

    public void setLocalSpecial(String key, boolean isSpecial) {
        this.prefs.edit().putInt(key + "_localSpecial", isSpecial ? 1 : 0).apply();
    }

    public void setCornerRadius(String key, int radius) {
        this.prefs.edit().putInt(key + "_radius", radius).apply();
    }

    public void setPackNames(ArrayList names){
        this.packNames = names;
        // Outside simple mode, each name in the new list immediately has its simple size reset to
        // simpleDefaultSize.
        if(!this.simpleMode){
            applySimpleModeToAll();
        }
    }
}
