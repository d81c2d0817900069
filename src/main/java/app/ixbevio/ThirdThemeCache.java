/*
 * Holds four separate stores, each keyed by a string: theme icons under "package/themeId",
 * drawable states under "package/resId", states under a file's path, and bitmaps under a key the
 * caller picks. Icons are kept as Drawable.ConstantState, so each get builds a new Drawable that
 * shares the cached state. Null values are never put, so a null from a get is a miss, not a stored
 * value. ThemeCacheUtils.refresh calls clear when the theme flag changes.
 */
package app.ixbevio;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;

/** Caches of the icon loaders: theme icons per package and theme id, drawable states, bitmaps. */
public final class ThirdThemeCache {
    private static final DualCache sThemeIcons = DualCache.create();
    private static final DualCache sStates = DualCache.create();
    private static final DualCache sFiles = DualCache.create();
    private static final DualCache sBitmaps = DualCache.create();

    private ThirdThemeCache() {
    }

    public static Drawable get(String packageName, String themeId) {
        // The package and theme id are joined by a slash, as in "pkg/7", so the same package under
        // another theme is a separate entry.
        Drawable.ConstantState state = (Drawable.ConstantState) sThemeIcons.get(packageName + "/" + themeId);
        return state == null ? null : state.newDrawable();
    }

    public static void put(String packageName, Drawable drawable, String themeId) {
        // A drawable without a constant state is skipped, since only that state can be stored and
        // turned back into a drawable.
        if (drawable != null && drawable.getConstantState() != null) {
            sThemeIcons.put(packageName + "/" + themeId, drawable.getConstantState());
        }
    }

    public static Drawable.ConstantState getState(String packageName, int resId) {
        return (Drawable.ConstantState) sStates.get(packageName + "/" + resId);
    }

    public static void putState(String packageName, int resId, Drawable.ConstantState state) {
        if (state != null) {
            sStates.put(packageName + "/" + resId, state);
        }
    }

    public static Drawable.ConstantState get(File file) {
        return (Drawable.ConstantState) sFiles.get(file.getPath());
    }

    public static void put(File file, Drawable.ConstantState state) {
        if (state != null) {
            sFiles.put(file.getPath(), state);
        }
    }

    public static void remove(File file) {
        sFiles.remove(file.getPath());
    }

    public static Bitmap getBitmap(String key) {
        return (Bitmap) sBitmaps.get(key);
    }

    public static void putBitmap(String key, Bitmap bitmap) {
        if (bitmap != null) {
            sBitmaps.put(key, bitmap);
        }
    }

    public static void clear() {
        // Each store has an LRU part and a soft-reference part; both are emptied so no entry of
        // the old theme is left.
        for (DualCache cache : new DualCache[]{sThemeIcons, sStates, sFiles, sBitmaps}) {
            cache.lruCache.evictAll();
            cache.softRefs.clear();
        }
    }
}
