/*
 * Declares string keys and integer codes with no methods: a method name, extra and bundle key
 * names, apply types, result codes, bit flags for what an apply covers, and task types. No code in
 * this class reads them, so each value matters only where some other code compares against it.
 */
package com.oplus.theme;

public final class DalmeRexServiceKt {

    private static final String TAG = "DalmeRexService";
    /**
     * Comparisons see the string values, not the constant names, so editing a value changes the
     * key itself while renaming a constant does not.
     */
    private static final String METHOD_THEMESTORE_APPLY_THEME = "themestore_apply_theme";
    private static final String KEY_APPLY_TYPE = "apply_type";
    private static final String KEY_APPLY_TYPE_THEME = "theme";
    private static final String KEY_APPLY_TYPE_DEFAULT_THEME = "default_theme";
    private static final String KEY_APPLY_TYPE_CUSTOMMADE_THEME = "custom_theme";
    private static final String KEY_APPLY_TYPE_LIVEPAPER = "livepaper";
    private static final String KEY_APPLY_TYPE_INTERACTIVE_DESK = "interactive_desk";
    private static final String KEY_APPLY_TYPE_CANCEL_INTERACTIVE_DESK = "cancel_interactive_desk";
    private static final String KEY_ISLOCK = "isLock";
    private static final String KEY_ISTRIAL = "isTrial";
    private static final String KEY_ISTRIAL_END = "isTrialRecover";
    private static final String KEY_CUSTOMTHEMEPATH = "customThemePath";
    private static final String KEY_MASTERID = "masterId";
    private static final String KEY_JUMPACTION = "jumpAction";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_INSPIRATIONAL_THEME_RECOVER = "inspirationalThemeRecover";
    private static final String KEY_ISWALLPAPER = "isWallpaper";
    private static final String BUNDLE_KEY_RES_TYPE = "res_type";
    private static final String BUNDLE_KEY_LIVE_THEME_SCOPE = "theme_scope";
    private static final String BUNDLE_KEY_APPLY_LOCK = "lock";
    private static final String BUNDLE_KEY_APPLY_WALLPAPER = "wallpaper";
    private static final String BUNDLE_KEY_TASK_ID = "task_id";
    private static final String BUNDLE_KEY_TASK_TYPE = "task_type";
    private static final String BUNDLE_KEY_CONFIG = "config";
    private static final String BUNDLE_KEY_RES_TYPE_LIVEWALLPAPER = "liveWallpaper";
    private static final String BUNDLE_KEY_LIVE_WALLPAPER_SCOPE = "live_wallpaper_scope";
    private static final int BUNDLE_KEY_LIVE_WALLPAPER_SCOPE_LAUNCHER = 1;
    private static final int BUNDLE_KEY_LIVE_WALLPAPER_SCOPE_LAUNCHER_AND_LOCK = 2;
    private static final String FILE_PROVIDER_AUTHORITY = "com.oplus.wallpapers.InspirationThemeProvider";
    /**
     * Apply types run from 1 to 11 in steps of one, with THEME_APPLY_TYPE_COMPLETE at 10 and
     * THEME_APPLY_TYPE_CANCEL at 11 following the nine numbered ones.
     */
    private static final int THEME_APPLY_TYPE_ONE = 1;
    private static final int THEME_APPLY_TYPE_TWO = 2;
    private static final int THEME_APPLY_TYPE_THREE = 3;
    private static final int THEME_APPLY_TYPE_FOUR = 4;
    private static final int THEME_APPLY_TYPE_FIVE = 5;
    private static final int THEME_APPLY_TYPE_SIX = 6;
    private static final int THEME_APPLY_TYPE_SEVEN = 7;
    private static final int THEME_APPLY_TYPE_EIGHT = 8;
    private static final int THEME_APPLY_TYPE_NIGHT = 9;
    private static final int THEME_APPLY_TYPE_COMPLETE = 10;
    private static final int THEME_APPLY_TYPE_CANCEL = 11;
    /**
     * 0 is success and each failure is a distinct negative number from -1 to -4, so success can be
     * tested with == 0 and any failure with < 0.
     */
    private static final int THEME_APPLY_SUCCESS = 0;
    private static final int THEME_APPLY_PARSE_ERROR = -1;
    private static final int THEME_APPLY_UNZIP_ERROR = -2;
    private static final int THEME_APPLY_DELETE_ERROR = -3;
    private static final int THEME_APPLY_OTHER_EXCEPTION = -4;
    /**
     * Each FLAG_ value is a distinct power of two from 1 to 64, so several can be OR-ed into one
     * int and tested with &; for example FLAG_THEME_APPLY_LOCKSCREEN | FLAG_THEME_APPLY_WALLPAPER
     * is 1 | 4 = 5, and 5 & FLAG_THEME_APPLY_ICONS is 5 & 2 = 0. All seven together sum to 127.
     */
    private static final int FLAG_THEME_APPLY_LOCKSCREEN = 1;
    private static final int FLAG_THEME_APPLY_ICONS = 2;
    private static final int FLAG_THEME_APPLY_WALLPAPER = 4;
    private static final int FLAG_THEME_APPLY_MMS_COMM_SETTINGS = 8;
    private static final int FLAG_THEME_APPLY_WEATHER = 16;
    private static final int FLAG_THEME_APPLY_FLIP_RES = 32;
    private static final int FLAG_THEME_APPLY_OTHERS = 64;
    /**
     * Task types 1 to 5 are plain codes, not bit flags: 3 equals 1 | 2, so they must be compared
     * with == and never combined.
     */
    private static final int TASK_TYPE_THEME_APPLY = 1;
    private static final int TASK_TYPE_APPLYING_DIR = 2;
    private static final int TASK_TYPE_FONT_UPDATE = 3;
    private static final int TASK_TYPE_NO_APPLYING = 4;
    private static final int TASK_TYPE_INTERACTIVE_DESK_APPLYING = 5;
}
