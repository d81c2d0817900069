/*
 * Builds themed launcher icons. It first looks for per-theme PNG layers on disk; otherwise it
 * reshapes the app's own icon from IconPackLoader's cache by splitting adaptive icons into layers,
 * placing narrow or mostly transparent icons on a light default background, or clipping them to a
 * circle over black. Results are IconResults holding a background, a foreground and IconOptions
 * with sizes and a mask path. checkConfig must run first: it initializes shared state once and
 * rebuilds the shape path when theme, shape or radius change. Load methods record their chosen
 * layers in mForegroundDrawable and mBackgroundDrawable and test them to pick fallbacks.
 */
package app.ixbevio;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.OplusBaseConfiguration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Path;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.oplus.content.OplusFeatureConfigManager;
import com.oplus.uxicon.helper.IconConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import app.interact.SpecialLayerDrawable;
import app.resources.DimenIds;
import app.resources.DrawableIds;
import app.resources.PathResolver;
import app.resources.StringIds;
import app.util.DensityUtil;
import app.util.ThemeResourceUtil;
import app.dalmerex.ui.IconOptions;
import app.dalmerex.ui.IconResult;
import androidx.core.graphics.PathParser;

/**
 * Results depend on earlier calls, because state lives in fields of the shared instance and in the
 * statics sCurrentConfig and sIxbeVioDarkMode. An instance made with new would share the two
 * statics but start with empty theme lists and no dark filter.
 */
public class IxbeVioLoaderUtil {
    private static final String TAG = "IxbeVioLoaderUtil";
    private static final float ALPHA_THRESHOLD = 0.84f;
    /**
     * Volatile so the double-checked creation in getInstance hands other threads a fully
     * constructed object.
     */
    public static volatile IxbeVioLoaderUtil instance;
    /**
     * Resources of the app last passed to loadIxbeVio; processIconDrawable reads their density.
     * When getResourcesForApplication fails, the field keeps its earlier value, and it stays null
     * until a first call succeeds.
     */
    public Resources mAppRes;
    /**
     * Baseline config shared by all instances. initConfig sets it, and checkConfig updates it
     * after comparing the incoming config against it. While it is null, applyDarkFilter does
     * nothing.
     */
    public static IconConfig sCurrentConfig;
    /**
     * Layers picked by the most recent load. loadIxbeVio and loadSimpleIxbeVio reset both to null
     * first. A foreground that is still null after their theme branches sends them to the fallback
     * that uses the app's own icon.
     */
    public Drawable mForegroundDrawable = null;
    public Drawable mBackgroundDrawable = null;
    /**
     * Theme ids from resources, in order. Callers branch on a theme's position in this list rather
     * than its value, and updateShapePath treats the last position specially. The list is filled
     * once by loadThemeResources and never cleared.
     */
    public ArrayList<Integer> mThemeIds = new ArrayList<>();
    /**
     * Theme ids used when the current theme is absent from mThemeIds. In loadIxbeVio, a theme's
     * position here indexes mShapeNames.
     */
    public ArrayList<Integer> mLocalThemeIds = new ArrayList<>();
    /**
     * Mask for most results. updateShapePath rebuilds it through checkConfig, and the circle-style
     * branch of loadIconByPackage overwrites it directly, so the mask of later results depends on
     * call order.
     */
    public Path mIconPath;
    /**
     * Superellipse built once in initConfig. buildIconInfo and loadComponentIcon use it as their
     * mask instead of mIconPath.
     */
    public Path mMaskPath;
    /**
     * Guards the one-time setup run by checkConfig and buildDefaultIcon.
     */
    public boolean mInitialized = false;
    /**
     * In mLayerNames, index 0 is the foreground layer name, 1 the background name, and index
     * position+1 the per-theme icon name read by getIconSuffix. mShapeNames is indexed by position
     * in mLocalThemeIds. mThemeIconNames holds path data indexed by position in mThemeIds.
     */
    public String[] mLayerNames, mShapeNames, mThemeIconNames;
    /**
     * Passed to UxScreenUtil.refreshIconSizes on every checkConfig. It is recomputed there only
     * when the theme changes; otherwise only setDarkModeActive sets it.
     */
    public static boolean sIxbeVioDarkMode;
    /**
     * Built in initConfig. applyDarkFilter sets it on plain drawables and later removes any
     * LightingColorFilter with the same multiply color.
     */
    public LightingColorFilter mDarkFilter;
    /**
     * One drawable shared as the background of every icon placed on the default background. Its
     * dark filter is set only in initConfig, according to mDarkModeEnabled at that moment.
     */
    public Drawable mDefaultBackground;
    /**
     * Together with the config's isDarkModeIcon, decides in applyDarkFilter whether the filter is
     * added or removed.
     */
    public boolean mDarkModeEnabled = false;

    public IxbeVioLoaderUtil() {
        // Runs StringUtil.init each time an instance is made; getInstance makes only one.
        StringUtil.init();
    }

    /**
     * Prepares the shared state that result building relies on, and returns without doing anything
     * when the context has no resources. The comparisons with sCurrentConfig must run before
     * setPropertyTo, which overwrites the baseline and would hide the change.
     */
    public final void checkConfig(Context context, IconConfig config) {
        Resources res = context.getResources();
        if (res == null) {
            Log.e(TAG, "checkConfigAndParams error: resource is null");
            return;
        }
        // On the first call, initConfig creates sCurrentConfig, which the comparisons below
        // dereference, and loadThemeResources fills mThemeIds, which updateShapePath searches. The
        // baseline is a copy of this same config, so no theme change is seen on this call; the
        // null mIconPath is what forces the first path build.
        if (!mInitialized) {
            initConfig(config);
            mInitialized = true;
            loadThemeResources(res);
        }
        boolean darkMode = sIxbeVioDarkMode;
        boolean themeChanged = sCurrentConfig.getTheme() != config.getTheme();
        // Rebuilds the path when none exists or the theme differs. For theme 3 only, it also
        // rebuilds when the shape differs or, with shape 0, when the radius differs. Example:
        // theme 3, shape 0, radius 40 then 60 rebuilds, but theme 2 with a new shape keeps the old
        // path.
        if (mIconPath == null || themeChanged
                || (config.getTheme() == 3
                && config.getIconShape() != sCurrentConfig.getIconShape())
                || (config.getTheme() == 3
                && config.getIconShape() == 0
                && config.getIconRadius() != sCurrentConfig.getIconRadius())) {
            updateShapePath(res, config);
        }
        // Copies the new values into the baseline only after the change checks above.
        sCurrentConfig.setPropertyTo(config);
        // Dark mode is set to the opposite of UxScreenUtil.isIxbeVioSupported only on a theme
        // change. Otherwise the static keeps its value, and that value is passed on.
        if (themeChanged) {
            darkMode = !UxScreenUtil.isIxbeVioSupported();
            setDarkModeActive(darkMode);
        }
        // Sizes are refreshed on every call, whether or not anything changed.
        UxScreenUtil.refreshIconSizes(context, darkMode, false);
    }

    /**
     * Chooses mIconPath for the config's theme. Each position in mThemeIds that holds the theme
     * sets the path, so with duplicates the last one wins. A theme absent from the list, other
     * than 5, leaves the previous path, which may be null.
     */
    public final void updateShapePath(Resources res, IconConfig config) {
        int theme = config.getTheme();
        int last = mThemeIds.size() - 1;
        for (int i = 0; i < mThemeIds.size(); i++) {
            // At the last position, the user's shape choice decides. Example: with mThemeIds
            // [0,1,2,3], theme 3 reaches the shape switch, while theme 2 goes to the branch below
            // and uses mThemeIconNames[2].
            if (mThemeIds.get(i) == theme && i == last) {
                int shape = config.getIconShape();
                switch (shape) {
                    case 0:
                        int radius = config.getIconRadius();
                        // Below 75, half of the 150 box, the radius gives a rounded square built
                        // in code; from 75 up the corners would meet, so the round shape path
                        // resource is used instead. Shape values outside 0 to 4 leave mIconPath
                        // unchanged.
                        if (radius < 75) {
                            mIconPath = PathFactory.getInstance().createRoundRect(0, 0, 150, 150, radius);
                        } else {
                            mIconPath = PathParser.createPathFromPathData(res.getString(StringIds.roundShapePath));
                        }
                        break;
                    case 1:
                        mIconPath = PathParser.createPathFromPathData(res.getString(StringIds.circleShapePath));
                        break;
                    case 2:
                        mIconPath = PathParser.createPathFromPathData(res.getString(StringIds.squircleShapePath));
                        break;
                    case 3:
                        mIconPath = PathParser.createPathFromPathData(res.getString(StringIds.teardropShapePath));
                        break;
                    case 4:
                        mIconPath = PathParser.createPathFromPathData(res.getString(StringIds.sunflowerShapePath));
                        break;
                }
            } else if (mThemeIds.get(i) == theme && i < mThemeIds.size()) {
                // Earlier positions: theme 1 gets a superellipse with parameter 8 and theme 0 the
                // default path. Any other theme parses the path data at the same position in
                // mThemeIconNames, which must be at least as long as mThemeIds.
                if (theme == 1) {
                    mIconPath = PathFactory.getInstance().
                            createSuperellipse(0, 0, 150, 150, 8);
                } else if (theme == 0) {
                    mIconPath = PathResolver.defaultPath(res);
                } else {
                    mIconPath = PathParser.createPathFromPathData(mThemeIconNames[i]);
                }
            }
        }
        int currentTheme = config.getTheme();
        // Theme 5 always ends on the default path, overriding whatever the loop chose.
        if (currentTheme == 5) {
            mIconPath = PathResolver.defaultPath(res);
        }
    }

    /**
     * Lazily creates the shared instance. The second null check inside the lock stops two threads
     * that both saw null from creating two instances.
     */
    public static IxbeVioLoaderUtil getInstance() {
        if (instance == null) {
            synchronized (IxbeVioLoaderUtil.class) {
                if (instance == null) {
                    instance = new IxbeVioLoaderUtil();
                }
            }
        }
        return instance;
    }

    /**
     * One-time setup. Stores config.copy() as the baseline checkConfig compares against, and
     * builds the dark filter and default background before any result is made.
     */
    public final void initConfig(IconConfig config) {
        sCurrentConfig = config.copy();
        int lightingColor = getLightingColor(ALPHA_THRESHOLD);
        // A LightingColorFilter scales each RGB channel by its multiply byte over 255 and adds
        // nothing here. The multiplier from getLightingColor therefore darkens every channel to
        // 214/255, about 0.84, of its value.
        mDarkFilter = new LightingColorFilter(lightingColor, 0);
        mDefaultBackground = new ColorDrawable(Color.parseColor("#FFFBFBFB"));
        if (mDarkModeEnabled) {
            mDefaultBackground.setColorFilter(mDarkFilter);
        }
        // Uses the same 150 by 150 box as the code-built shapes in updateShapePath, with parameter
        // 0 rather than the 8 used for theme 1.
        mMaskPath = PathFactory.getInstance().createSuperellipse(0, 0, 150, 150, 0);
    }

    /**
     * Returns false only when the configuration's extra data has bit 0x10 set in its theme-changed
     * flags. A missing extra configuration, or any exception while reading it, yields true.
     */
    public final boolean isDefaultTheme(Configuration newConfig) {
        try {
            OplusBaseConfiguration config = OplusBaseConfiguration.of(newConfig);
            if (config != null) {
                return (config.mOplusExtraConfiguration.mThemeChangedFlags & 0x10L) == 0;
            }
        } catch (Exception e) {
            Log.e(TAG, "isDefaultTheme error: " + e.getMessage());
        }
        return true;
    }

    public static void setDarkModeActive(boolean active) {
        sIxbeVioDarkMode = active;
    }

    /**
     * Counts an icon as irregular when at least 6 of its sampled edge lines are mostly
     * transparent. A non-null pkgName also makes hasTransparentEdges reuse or store the icon's
     * bitmap under that name.
     */
    public boolean isIrregularShape(Drawable baseIcon, String pkgName) {
        return hasTransparentEdges(baseIcon, pkgName, 6);
    }


    /**
     * Black backdrop for circle-clipped icons, sized to the source's intrinsic width and height so
     * it lines up with the foreground clipped from the same source.
     */
    public Drawable createBlackDrawable(Drawable drawable, Context context) {
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        Drawable blackDrawable = new ColorDrawable(Color.BLACK);
        blackDrawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        return blackDrawable;
    }

    /**
     * Main entry for a launcher activity. It picks layer files by the current theme's position in
     * mThemeIds, falls back to a circle clip at position 4, and finally reshapes the app's own
     * icon through processIconDrawable. Any exception inside is logged, and whatever result exists
     * by then is badged and returned.
     */
    public Drawable loadIxbeVio(IconConfig config, Context context, LauncherActivityInfo appInfo) {
        if (config == null || context == null || appInfo == null) {
            return null;
        }
        PackageManager ctxPm = context.getPackageManager();
        // The package manager held privately by appInfo, read by reflection. If it is null, the
        // resource load below fails quietly and the method returns null once activity info is
        // known.
        PackageManager pm = getPackageManagerFromInfo(appInfo);
        ApplicationInfo applicationInfo = appInfo.getApplicationInfo();
        ActivityInfo activityInfo = null;
        try {
            // mAppRes must be the loaded app's resources, because processIconDrawable derives its
            // width limit from their density.
            mAppRes = pm.getResourcesForApplication(applicationInfo);
        } catch (Exception e) {
            Log.d(TAG, "getResourcesForApplication error:  " + e);
        }
        try {
            // Asked of appInfo first. When that throws or yields null, the activity info is
            // requested from the context's package manager.
            activityInfo = appInfo.getActivityInfo();
            Log.d(TAG, "activity info:  " + activityInfo);
        } catch (Exception e) {
            Log.e(TAG, "get activity info for s device error: " + e);
        }
        if (activityInfo == null) {
            try {
                activityInfo = ctxPm.getActivityInfo(appInfo.getComponentName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "get activity info from pm error: " + e);
            }
        }
        if (activityInfo == null || pm == null) {
            return null;
        }
        int iconResource = activityInfo.getIconResource();
        String pkgName = applicationInfo.packageName;
        Resources res;
        try {
            res = context.getResources();
        } catch (Exception e) {
            return null;
        }
        Log.d(TAG, "loadIxbeVio, packageName = " + pkgName);
        IconResult result = null;
        try {
            checkConfig(context, config);
            mForegroundDrawable = null;
            mBackgroundDrawable = null;
            String prefix = "";
            boolean isSupported = false;
            // set when the theme at index 4 may fall back to a circle-clipped original icon
            boolean clipToCircle = false;
            // Activities sharing the app's icon use the theme files. The contacts package with a
            // separate activity icon uses them too, under the dialer_ prefix. Any other activity
            // with its own icon takes the else branch and keeps that icon.
            if (iconResource == applicationInfo.icon) {
                isSupported = true;
            } else if ("com.android.contacts".equals(pkgName)) {
                prefix = "dialer_";
                isSupported = true;
            }
            // indexOf gives -1 when the theme is not listed, which selects the local-theme branch
            // below.
            int currentThemeIdIdx = mThemeIds.indexOf(sCurrentConfig.getTheme());
            int last = mThemeIds.size() - 1;
            if (isSupported) {
                boolean specialMode = ThemeAppUtil.isSpecialApp(pkgName, context);
                Drawable processedDrawable = IconPackLoader.getInstance().getDrawableCached(pm, pkgName, iconResource, applicationInfo);
                // An adaptive icon is split into its own layers and scaled, except in special mode
                // and at positions 1 and 4. This return leaves the method before
                // getUserBadgedIcon, so the result carries no user badge.
                if (!specialMode && processedDrawable != null && processedDrawable instanceof AdaptiveIconDrawable
                        && currentThemeIdIdx != 1 && currentThemeIdIdx != 4) {
                    mForegroundDrawable = ((AdaptiveIconDrawable) processedDrawable).getForeground();
                    mBackgroundDrawable = ((AdaptiveIconDrawable) processedDrawable).getBackground();
                    result = buildIconResult(res, mForegroundDrawable, mBackgroundDrawable, false, true, context);
                    return result;
                } else if (currentThemeIdIdx < 0 || currentThemeIdIdx >= mThemeIds.size()) {
                    // Local theme: special mode loads a single shape file from the system default
                    // directory (isSystem true); otherwise it loads the foreground and background
                    // layer files. A local position past the end of mShapeNames loads nothing, so
                    // the final fallback runs.
                    int i = mLocalThemeIds.indexOf(sCurrentConfig.getTheme());
                    if (i >= 0 && i < mShapeNames.length) {
                        if (specialMode) {
                            mForegroundDrawable = loadIconFromPaths(pkgName, prefix + getShapeName(i), res, true, specialMode);
                            if (mForegroundDrawable != null) {
                                result = buildIconResult(res, null, mForegroundDrawable, false, false, context);
                            }
                        } else {
                            mForegroundDrawable = loadIconFromPaths(pkgName, prefix + getForegroundLayerName(), res, true, specialMode);
                            mBackgroundDrawable = loadIconFromPaths(pkgName, prefix + getBackgroundLayerName(), res, true, specialMode);
                            result = buildIconResult(res, mForegroundDrawable, mBackgroundDrawable, true, false, context);
                        }
                    }
                } else {
                    // Branch order matters. Position 2 is tested before the last position, so with
                    // three ids position 2 takes this branch. Likewise, a last position of 1 or 3
                    // takes the two-layer branch below rather than the single-file one.
                    if (currentThemeIdIdx == 2) {
                        if (specialMode) {
                            // For position 2, getIconSuffix reads mLayerNames[3]. Outside special
                            // mode, a missing file falls back to the two layer files with dark
                            // mode enabled.
                            mForegroundDrawable = loadIconFromPaths(pkgName, prefix + getIconSuffix(currentThemeIdIdx), res, false, specialMode);
                            if (mForegroundDrawable != null) {
                                result = buildIconResult(res, null, mForegroundDrawable, true, false, context);
                            }
                        } else {
                            mForegroundDrawable = loadIconFromPaths(pkgName, prefix + getIconSuffix(currentThemeIdIdx), res, false, specialMode);
                            if (mForegroundDrawable != null) {
                                result = buildIconResult(res, null, mForegroundDrawable, false, false, context);
                            } else {
                                mForegroundDrawable = loadIconFromPaths(pkgName, prefix + getForegroundLayerName(), res, false, specialMode);
                                mBackgroundDrawable = loadIconFromPaths(pkgName, prefix + getBackgroundLayerName(), res, false, specialMode);
                                result = buildIconResult(res, mForegroundDrawable, mBackgroundDrawable, true, false, context);
                            }
                        }
                    } else if (currentThemeIdIdx == 0 || currentThemeIdIdx == last) {
                        mForegroundDrawable = loadIconFromPaths(pkgName, prefix + getForegroundLayerName(), res, false, specialMode);
                        mBackgroundDrawable = loadIconFromPaths(pkgName, prefix + getBackgroundLayerName(), res, false, specialMode);
                        result = buildIconResult(res, mForegroundDrawable, mBackgroundDrawable, true, false, context);
                    } else if (currentThemeIdIdx == 1 || currentThemeIdIdx == 3) {
                        mForegroundDrawable = loadIconFromPaths(pkgName, prefix + getIconSuffix(currentThemeIdIdx), res, false, specialMode);
                        if (mForegroundDrawable != null) {
                            result = buildIconResult(res, null, mForegroundDrawable, true, false, context);
                        }
                    } else if (currentThemeIdIdx == 4) {
                        // Outside special mode, position 4 reads only the art-plus directory, and
                        // only with art-plus on. If no foreground results, clipToCircle sends the
                        // app's own icon to the circle clip below.
                        if (specialMode) {
                            mForegroundDrawable = loadIconFromPaths(pkgName, prefix + getIconSuffix(currentThemeIdIdx), res, false, specialMode);
                            if (mForegroundDrawable != null) {
                                result = buildIconResult(res, null, mForegroundDrawable, true, false, context);
                            }
                        } else {
                            if (sCurrentConfig.getArtPlusOn() == 1) {
                                mForegroundDrawable = loadDrawableFromFile(buildIconPath("/data/oplus/uxicons/", pkgName, prefix + getIconSuffix(currentThemeIdIdx)), res);
                                result = buildIconResult(res, null, mForegroundDrawable, true, false, context);
                            }
                            clipToCircle = true;
                        }
                    }
                }
            } else {
                // The activity's own icon fills both fields, so the non-null checks that follow
                // skip every fallback. Themed apps keep the icon whole under mIconPath; others go
                // through processIconDrawable.
                mBackgroundDrawable = IconPackLoader.getInstance().getDrawableCached(pm, pkgName, iconResource, applicationInfo);
                mForegroundDrawable = mBackgroundDrawable;
                if (mForegroundDrawable != null) {
                    if (!ThemeAppUtil.isThemedApp(pkgName, context)) {
                        result = processIconDrawable(sCurrentConfig, mBackgroundDrawable, context, pkgName);
                    } else {
                        result = buildIconResult(res, null, mBackgroundDrawable, false, false, context);
                    }
                } else {
                    return null;
                }
            }
            // Example: a getIxbeVioSize of 200 gives a foreground size of 150, three quarters of
            // it. If clipCircleDrawable returns null, the foreground stays null and the next
            // fallback runs.
            if (clipToCircle && mForegroundDrawable == null) {
                Drawable ic = IconPackLoader.getInstance().getDrawableCached(pm, pkgName, iconResource, applicationInfo);
                mForegroundDrawable = clipCircleDrawable(ic, context);
                mBackgroundDrawable = createBlackDrawable(ic, context);
                int size = (int) (UxScreenUtil.getIxbeVioSize(res) * 0.75f);
                int iconSize = DensityUtil.dpToPx(
                        res.getDisplayMetrics().density,
                        sCurrentConfig.getIconSize());
                result = buildIconDrawable(res, mForegroundDrawable, mBackgroundDrawable, size, iconSize, context);
            }
            // Last resort: the app's own icon, reshaped for the current theme. Both this step and
            // the circle fallback refetch it from IconPackLoader's cache.
            if (mForegroundDrawable == null) {
                Drawable original = IconPackLoader.getInstance().getDrawableCached(pm, pkgName, iconResource, applicationInfo);
                mBackgroundDrawable = original;
                if (original == null) {
                    return null;
                }
                result = processIconDrawable(sCurrentConfig, original, context, pkgName);
            }
        } catch (Exception e) {
            Log.e(TAG, "loadIcon error: " + e.toString());
        }
        // getUserBadgedIcon adds the profile badge for the app's user. An exception that left
        // result null gives null here.
        if (result != null) {
            return pm.getUserBadgedIcon(result, appInfo.getUser());
        }
        return null;
    }

    /**
     * Builds an icon from a package name alone. Outside special mode, the app's own icon is used
     * directly for the circle style and for adaptive icons. Every other case goes to
     * loadIconForTheme, loadThemedIcon or loadFallbackIcon according to styleIndex. A null
     * specialMode throws wherever it is unboxed.
     */
    public Drawable loadIconByPackage(IconConfig config, Context context, String pkgName, Boolean specialMode) {
        Drawable result;
        int theme = config.getTheme();
        int styleIndex = IconStyleConfig.getInstance(context).getStyleIndex(theme);

        if (!StringUtil.isEmpty(pkgName)) {
            if (!specialMode && IconStyleConfig.getInstance(context).hasStyle(styleIndex)) {
                // The full-theme style skips the app's own icon and goes straight to the theme
                // files below.
                if (styleIndex != IconStyleConfig.getInstance(context).getFullThemeStyleIndex()) {
                    ApplicationInfo info = null;
                    try {
                        info = context.getPackageManager().getApplicationInfo(pkgName, 0);
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                    if (info != null) {
                        Drawable lancDra = IconPackLoader.getInstance().getDrawableCached(
                                context.getPackageManager(), pkgName, info.icon, info);
                        // Circle style: this branch skips checkConfig and sets mIconPath itself
                        // from the mThemeIconNames entry at styleIndex, reloaded here with the
                        // same feature check as loadThemeResources. That path then stays in place
                        // for later results until checkConfig rebuilds it on a change.
                        if (styleIndex == IconStyleConfig.getInstance(context).getCircleStyleIndex()) {
                            Resources res = context.getResources();
                            Drawable foreground = clipCircleDrawable(lancDra, context);
                            Drawable background = createBlackDrawable(lancDra, context);
                            applyDarkFilter(foreground);
                            mThemeIconNames = ThemeResourceUtil.getThemeIconNames(res,
                                    OplusFeatureConfigManager.getInstance().hasFeature("oplus.software.ixbevio_exp"));
                            mIconPath = PathParser.createPathFromPathData(mThemeIconNames[styleIndex]);
                            int size = (int) (UxScreenUtil.getIxbeVioSize(res) * 0.75f);
                            int iconSize = DensityUtil.dpToPx(
                                    res.getDisplayMetrics().density,
                                    config.getIconSize());
                            return buildIconDrawable(res, foreground, background, size, iconSize, context);
                        } else if (lancDra instanceof AdaptiveIconDrawable) {
                            checkConfig(context, config);
                            Resources res = context.getResources();
                            Drawable fgDrawable = ((AdaptiveIconDrawable) lancDra).getForeground();
                            Drawable bgDrawable = ((AdaptiveIconDrawable) lancDra).getBackground();
                            return buildIconResult(res, fgDrawable, bgDrawable, false, true, context);
                        }
                    }
                }
            }
        }

        // The two layered styles load foreground and background files through loadThemedIcon. Any
        // other existing style uses loadIconForTheme with that style's file, and a style that does
        // not exist uses loadFallbackIcon.
        if (IconStyleConfig.getInstance(context).hasStyle(styleIndex)) {
            if (styleIndex != IconStyleConfig.getInstance(context).getLayeredStyleIndex()
                    && styleIndex != IconStyleConfig.getInstance(context).getSecondLayeredStyleIndex()) {
                result = loadIconForTheme(config, context, pkgName, specialMode, styleIndex);
            } else {
                result = loadThemedIcon(config, context, pkgName, specialMode);
            }
        } else {
            result = loadFallbackIcon(config, context, pkgName);
        }
        return result;
    }

    /**
     * Both name getters require loadThemeResources to have run and filled at least two layer
     * names; before that, mLayerNames is null.
     */
    public final String getBackgroundLayerName() {
        return mLayerNames[1];
    }

    public final String getForegroundLayerName() {
        return mLayerNames[0];
    }

    /**
     * Takes a position in mLocalThemeIds, not a theme id. A position at or past the end yields an
     * empty name, leaving only the prefix.
     */
    public final String getShapeName(int theme) {
        String shapeName = "";
        if (theme < mShapeNames.length) {
            shapeName = mShapeNames[theme];
        }
        return shapeName;
    }

    /**
     * Per-theme names start at mLayerNames[1 + position], so position 3 reads index 4 and position
     * 0 would read the background name. Past the end, the name is empty.
     */
    public final String getIconSuffix(int theme) {
        String layerName = "";
        if (theme + 1 < mLayerNames.length) {
            layerName = mLayerNames[theme + 1];
        }
        return layerName;
    }

    /**
     * Same as buildIconResult, but masked with mMaskPath and without touching the dark filter;
     * returns null when both layers are null.
     */
    public final IconResult buildIconInfo(Resources res, Drawable foregroundDrawable, Drawable backgroundDrawable, boolean applyDark, boolean scale, Context context) {
        if (foregroundDrawable != null || backgroundDrawable != null) {
            return newIconResult(res, foregroundDrawable, backgroundDrawable, mMaskPath, applyDark, scale, context);
        } else {
            return null;
        }
    }

    /**
     * Returns dp, which callers convert with dpToPx: the config's foreground size for theme 3,
     * otherwise the themedIconSizeEnd integer resource.
     */
    public final int getForegroundInset(Resources res) {
        int size = res.getInteger(UxScreenUtil.themedIconSizeEnd);
        return (sCurrentConfig.getTheme() == 3)
                ? sCurrentConfig.getForegroundSize() : (int) size;
    }

    /**
     * Null id arrays leave the lists empty, so every indexOf returns -1 and loadIxbeVio takes the
     * local-theme branch.
     */
    public final void loadThemeResources(Resources res) {
        // Ids are appended, so this must run only once; checkConfig and buildDefaultIcon call it
        // only while mInitialized is false.
        int[] ids = ThemeResourceUtil.getThemeIds(res);
        if (ids != null) {
            for (int i : ids) {
                mThemeIds.add(i);
            }
        }
        ids = ThemeResourceUtil.getLocalThemeIds(res);
        if (ids != null) {
            for (int i : ids) {
                mLocalThemeIds.add(i);
            }
        }
        mLayerNames = ThemeResourceUtil.getLayerNames(res);
        mShapeNames = ThemeResourceUtil.getShapeNames(res);
        // The theme icon set loaded depends on the feature flag checked here; loadIconByPackage
        // repeats the same call.
        mThemeIconNames = ThemeResourceUtil.getThemeIconNames(res, OplusFeatureConfigManager
                .getInstance().hasFeature("oplus.software.ixbevio_exp"));
        ThemeResourceUtil.preload(res);
    }

    /**
     * Reads the private mPm field of the LauncherActivityInfo through reflection. Any failure,
     * such as the field being absent, is logged and gives null.
     */
    public PackageManager getPackageManagerFromInfo(LauncherActivityInfo lai) {
        PackageManager pm = null;
        try {
            Field lpmField = lai.getClass().getDeclaredField("mPm");
            lpmField.setAccessible(true);
            pm = (PackageManager) lpmField.get(lai);
        } catch (Exception e) {
            Log.e(TAG, "get app package manager error: " + e);
        }
        return pm;
    }

    /**
     * Loads a PNG through ThirdThemeCache, keyed by File. A missing file drops its cache entry, so
     * a later file at that path is decoded afresh. A cached ConstantState gives a new drawable
     * sharing that state. A failed decode returns null and caches nothing.
     */
    public Drawable loadDrawableFromFile(final String filePath, final Resources res) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        Drawable drawable = null;
        if (!file.exists()) {
            ThirdThemeCache.remove(file);
            return null;
        }
        final Drawable.ConstantState cs = ThirdThemeCache.get(file);
        if (cs == null) {
            drawable = decodeDrawableFromStream(filePath, res);
            if (drawable == null) {
                return null;
            }
            ThirdThemeCache.put(file, drawable.getConstantState());
        } else {
            drawable = cs.newDrawable();
        }
        return drawable;
    }

    /**
     * try-with-resources closes the stream. Any IOException, including a file that vanished after
     * the exists check, gives null.
     */
    public final Drawable decodeDrawableFromStream(final String filePath, final Resources res) {
        if (null == filePath || res == null) {
            return null;
        }
        try (FileInputStream is = new FileInputStream(filePath)) {
            return Drawable.createFromResourceStream(res, null, is, filePath, null);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Applies the dark filter to both layers before masking with mIconPath, and returns null only
     * when both layers are null. The boolean flag goes to IconOptions.darkEnabled, not to
     * applyDarkFilter.
     */
    public final IconResult buildIconResult(Resources res, Drawable foregroundDrawable, Drawable backgroundDrawable, boolean isDarkModeEnable, boolean scale, Context context) {
        if (foregroundDrawable != null || backgroundDrawable != null) {
            applyDarkFilter(foregroundDrawable);
            applyDarkFilter(backgroundDrawable);
            return newIconResult(res, foregroundDrawable, backgroundDrawable, mIconPath, isDarkModeEnable, scale, context);
        } else {
            return null;
        }
    }

    /**
     * The icon result masked with the given path, with the layers as they are given.
     */
    private IconResult newIconResult(Resources res, Drawable foregroundDrawable, Drawable backgroundDrawable, Path mask, boolean isDarkModeEnable, boolean scale, Context context) {
        // iconSize is the config's dp size converted to pixels at this context's density;
        // foregroundSize comes from getForegroundInset, converted the same way.
        IconOptions options = new IconOptions
                .Builder(context)
                .iconSize(
                        DensityUtil.dpToPx(
                                res.getDisplayMetrics().density,
                                sCurrentConfig.getIconSize()))
                .foregroundSize(
                        DensityUtil.dpToPx(
                                res.getDisplayMetrics().density,
                                getForegroundInset(res)))
                .mask(mask)
                .darkEnabled(isDarkModeEnable)
                .scaled(scale).build();
        // IconResult takes the background first, so a call that passes null as foreground puts the
        // single icon in the background slot.
        return new IconResult(backgroundDrawable, foregroundDrawable, options);
    }

    /**
     * The drawable goes to buildIconInfo as its background parameter, so it lands in IconResult's
     * first slot, masked by mMaskPath with darkEnabled false.
     */
    public IconResult buildForegroundOnly(IconConfig config, Drawable foregroundDrawable, Context context) {
        IconResult result = null;
        if (foregroundDrawable != null && context != null && config != null) {
            Resources res = context.getResources();
            checkConfig(context, config);
            applyDarkFilter(foregroundDrawable);
            result = buildIconInfo(res, null, foregroundDrawable, false, false, context);
        }
        return result;
    }

    /**
     * Reshapes an app's own icon for the current theme's position in mThemeIds. Tests run in
     * order: position 1, then adaptive icons, then positions 2 and 0, then 4, then everything
     * else, so at position 1 an adaptive icon is not split. Small or irregular icons go on
     * mDefaultBackground; others are used whole.
     */
    public IconResult processIconDrawable(IconConfig config, Drawable foregroundDrawable, Context context, String pkgName) {
        IconResult defaultIcon = null;
        if (foregroundDrawable != null && context != null && config != null) {
            Resources res = context.getResources();
            if (res == null) {
                return defaultIcon;
            }
            checkConfig(context, config);
            // mAppRes is set by loadIxbeVio for the app being loaded and must be set before this
            // runs. widthLimit is 37 dp in that app's pixels: at density 3.0 it is 111 px, and
            // narrower icons are put on the default background instead of being used whole.
            float widthLimit = mAppRes.getDisplayMetrics().density
                    * 37.0f;
            // Position -1, a theme not in mThemeIds, reaches the last two branches unless the icon
            // is adaptive.
            int currentThemeIdIdx = mThemeIds.indexOf(sCurrentConfig.getTheme());
            // Position 1 scales by icon size over themedIconSizeEnd, both in pixels, with the
            // divisor forced to at least 1. Example at density 3: a 56 dp icon is 168 px and a 48
            // dp end is 144 px, giving a scale of about 1.17, so a 48 dp foreground size becomes
            // 168 px.
            if (currentThemeIdIdx == 1) {
                int foregroundInset = DensityUtil
                        .dpToPx(res.getDisplayMetrics().density, context.getResources().getInteger(UxScreenUtil.themedIconSizeEnd));
                if (foregroundInset <= 0) {
                    foregroundInset = 1;
                }
                float iconStyleScale = DensityUtil
                        .dpToPx(res.getDisplayMetrics().density, sCurrentConfig.getIconSize()) * 1.0f
                        / foregroundInset;
                // Irregular icons sit on the default background, with an inset of
                // defaultForegroundSize times 1.25 and an icon size equal to the scaled foreground
                // size. Only the icon is dark-filtered, not the shared background.
                if (isIrregularShape(foregroundDrawable, pkgName)) {
                    mForegroundDrawable = foregroundDrawable;
                    mBackgroundDrawable = mDefaultBackground;
                    applyDarkFilter(foregroundDrawable);
                    defaultIcon = buildIconDrawable(res,
                            mForegroundDrawable,
                            mBackgroundDrawable,
                            (int) (res.getDimensionPixelSize(DimenIds.defaultForegroundSize) * 1.25f),
                            (int) (DensityUtil
                                    .dpToPx(
                                            res.getDisplayMetrics().density,
                                            sCurrentConfig.getForegroundSize())
                                    * iconStyleScale), context);
                } else {
                    // Regular icons become the single background layer; here the inset is
                    // getForegroundInset in pixels.
                    mBackgroundDrawable = foregroundDrawable;
                    applyDarkFilter(foregroundDrawable);
                    defaultIcon = buildIconDrawable(res, null, mBackgroundDrawable,
                            DensityUtil.dpToPx(res.getDisplayMetrics().density, getForegroundInset(res)),
                            (int) (DensityUtil
                                    .dpToPx(
                                            res.getDisplayMetrics().density,
                                            sCurrentConfig.getForegroundSize())
                                    * iconStyleScale), context);
                }
            } else if (foregroundDrawable instanceof AdaptiveIconDrawable) {
                // Adaptive icons at any position except 1 are split into their own layers and
                // scaled, as in loadIxbeVio.
                mForegroundDrawable = ((AdaptiveIconDrawable) foregroundDrawable).getForeground();
                mBackgroundDrawable = ((AdaptiveIconDrawable) foregroundDrawable).getBackground();
                defaultIcon = buildIconResult(res, mForegroundDrawable, mBackgroundDrawable, false, true, context);
            } else if (currentThemeIdIdx == 2
                    || currentThemeIdIdx == 0) {
                // widthLimit example: at an app density of 2.0 the limit is 74 px, so a 72 px wide
                // icon goes on the default background even if its edges are opaque.
                if (foregroundDrawable.getIntrinsicWidth() < widthLimit
                        || isIrregularShape(foregroundDrawable, pkgName)) {
                    mForegroundDrawable = foregroundDrawable;
                    mBackgroundDrawable = mDefaultBackground;
                    applyDarkFilter(foregroundDrawable);
                    defaultIcon = buildIconDrawable(res,
                            mForegroundDrawable,
                            mBackgroundDrawable,
                            res.getDimensionPixelSize(DimenIds.defaultForegroundSize),
                            DensityUtil.dpToPx(
                                    res.getDisplayMetrics().density,
                                    sCurrentConfig.getIconSize()),
                            context);
                } else {
                    // Wide, regular icons are used whole, and buildIconResult applies the dark
                    // filter.
                    mBackgroundDrawable = foregroundDrawable;
                    defaultIcon = buildIconResult(res, null, mBackgroundDrawable, false, false, context);
                }
            } else if (currentThemeIdIdx == 4) {
                // Position 4, for icons that are not adaptive, clips to a circle over black with a
                // foreground size of three quarters of getIxbeVioSize.
                int size = (int) (UxScreenUtil.getIxbeVioSize(res) * 0.75f);
                int iconSize = DensityUtil.dpToPx(
                        res.getDisplayMetrics().density,
                        sCurrentConfig.getIconSize());
                mForegroundDrawable = clipCircleDrawable(foregroundDrawable, context);
                mBackgroundDrawable = createBlackDrawable(foregroundDrawable, context);
                applyDarkFilter(mForegroundDrawable);
                defaultIcon = buildIconDrawable(res, mForegroundDrawable, mBackgroundDrawable, size, iconSize, context);
            } else if ((foregroundDrawable.getIntrinsicWidth() < widthLimit
                    || isIrregularShape(foregroundDrawable, pkgName))) {
                // Other positions apply the same width and shape test. Here the inset scales
                // defaultForegroundSize by the configured foreground size over foregroundSizeEnd,
                // with the divisor forced to at least 1. Example: a 36 dp foreground size against
                // a 48 dp end scales the inset by 0.75.
                mForegroundDrawable = foregroundDrawable;
                mBackgroundDrawable = mDefaultBackground;
                applyDarkFilter(foregroundDrawable);
                int foregroundInset = DensityUtil
                        .dpToPx(res.getDisplayMetrics().density, context.getResources().getInteger(UxScreenUtil.foregroundSizeEnd));
                if (foregroundInset <= 0) {
                    foregroundInset = 1;
                }
                float iconStyleScale = DensityUtil
                        .dpToPx(res.getDisplayMetrics().density, sCurrentConfig.getForegroundSize()) * 1.0f
                        / foregroundInset;
                defaultIcon = buildIconDrawable(res,
                        mForegroundDrawable,
                        mBackgroundDrawable,
                        (int) (res.getDimensionPixelSize(DimenIds.defaultForegroundSize) * iconStyleScale),
                        DensityUtil
                                .dpToPx(
                                        res.getDisplayMetrics().density,
                                        sCurrentConfig.getIconSize()),
                        context);
            } else {
                mBackgroundDrawable = foregroundDrawable;
                defaultIcon = buildIconResult(res, null, mBackgroundDrawable, false, false, context);
            }
        }
        return defaultIcon;
    }

    /**
     * Wraps an icon with the default path mask, outside the theme files. It runs the one-time
     * setup itself but not checkConfig, so mIconPath and dark mode stay as earlier calls left
     * them. The flag only decides whether the irregular-shape test runs; the dark filter is
     * applied to the icon in both outcomes.
     */
    public IconResult buildDefaultIcon(IconConfig config, Drawable iconDrawable, Context context, boolean applyDarkFilter) {
        if (iconDrawable != null && context != null) {
            if (!mInitialized) {
                initConfig(config);
                mInitialized = true;
                loadThemeResources(context.getResources());
            }
            if (applyDarkFilter) {
                // Irregular icons go on mDefaultBackground at defaultForegroundSize. Anything else
                // becomes the single background layer, with foregroundSizeEnd as the foreground
                // size.
                if (isIrregularShape(iconDrawable)) {
                    IconOptions options = new IconOptions
                            .Builder(context)
                            .iconSize(
                                    DensityUtil
                                            .dpToPx(
                                                    context.getResources().getDisplayMetrics().density,
                                                    config.getIconSize()))
                            .foregroundSize(
                                    context.getResources().getDimensionPixelSize(DimenIds.defaultForegroundSize))
                            .mask(PathResolver.defaultPath(context.getResources()))
                            .darkEnabled(false)
                            .scaled(false).build();
                    applyDarkFilter(iconDrawable);
                    return new IconResult(mDefaultBackground, iconDrawable, options);
                }
            }
            IconOptions options = new IconOptions
                    .Builder(context)
                    .iconSize(
                            DensityUtil
                                    .dpToPx(
                                            context.getResources().getDisplayMetrics().density,
                                            config.getIconSize()))
                    .foregroundSize(
                            DensityUtil
                                    .dpToPx(
                                            context.getResources().getDisplayMetrics().density,
                                            context.getResources().getInteger(UxScreenUtil.foregroundSizeEnd)))
                    .mask(PathResolver.defaultPath(context.getResources()))
                    .darkEnabled(false)
                    .scaled(false).build();
            applyDarkFilter(iconDrawable);
            return new IconResult(iconDrawable, null, options);
        }
        return null;
    }

    /**
     * Adds or removes mDarkFilter. With dark mode on and the config asking for dark icons, it
     * recurses into adaptive and layer drawables and filters each leaf. Otherwise it removes the
     * filter from this drawable only, without recursing.
     */
    public void applyDarkFilter(Drawable drawable) {
        if (drawable == null || sCurrentConfig == null) {
            return;
        }
        if (mDarkModeEnabled && sCurrentConfig.isDarkModeIcon()) {
            if (drawable instanceof AdaptiveIconDrawable) {
                Drawable fr = ((AdaptiveIconDrawable) drawable).getForeground();
                applyDarkFilter(fr);
                Drawable bg = ((AdaptiveIconDrawable) drawable).getBackground();
                applyDarkFilter(bg);
            } else if (drawable instanceof LayerDrawable) {
                LayerDrawable layer = (LayerDrawable) drawable;
                int count = layer.getNumberOfLayers();
                for (int i = 0; i < count; i++) {
                    Drawable child = layer.getDrawable(i);
                    applyDarkFilter(child);
                }
            } else {
                // A leaf whose constant state holds a non-null mTint field keeps its tint and gets
                // no filter. If reflection fails, for instance because the state class has no such
                // field, the filter is applied anyway.
                Drawable.ConstantState _constantState = drawable.getConstantState();
                if (_constantState != null) {
                    try {
                        Field _field = _constantState.getClass().getDeclaredField("mTint");
                        _field.setAccessible(true);
                        if (_field.get(_constantState) != null) {
                            Log.d(TAG, "setDarkFilterToDrawable mTint not null");
                            return;
                        }
                    } catch (Exception _e) {
                        // ignore
                    }
                }
                drawable.setColorFilter(mDarkFilter);
            }
        } else {
            // Only a LightingColorFilter with the same multiply color is cleared, so other filters
            // stay, such as the BlendModeColorFilter tints set in applyColorTheme.
            ColorFilter currentFilter = drawable.getColorFilter();
            if (currentFilter instanceof LightingColorFilter) {
                LightingColorFilter lightingFilter = (LightingColorFilter) currentFilter;
                if (lightingFilter.getColorMultiply() == mDarkFilter.getColorMultiply()) {
                    drawable.setColorFilter(null);
                }
            }
        }
    }

    /**
     * Affects later applyDarkFilter calls only; drawables already filtered or cleared stay as they
     * are.
     */
    public void setDarkModeEnabled(boolean enabled) {
        mDarkModeEnabled = enabled;
    }

    public final int getLightingColor(float alpha) {
        // fixed grey multiplier 0xD6D6D6; the argument is not used
        String grey = Integer.toHexString(214);
        return Integer.parseInt(grey + grey + grey, 16);
    }

    /**
     * Draws foreground into a square ARGB bitmap clipped by path data. The path is used in pixels
     * without scaling, so a path drawn in a 150 box on a 300 px bitmap covers only the top-left
     * quarter. The foreground's bounds are changed as a side effect.
     */
    public static Drawable applyShapeMask(Drawable foreground, String path, int iconSize) {
        Path clipPath = PathParser.createPathFromPathData(path);
        Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap); //开始画
        canvas.clipPath(clipPath); //shape
        foreground.setBounds(0, 0, iconSize, iconSize);
        foreground.draw(canvas);
        return new BitmapDrawable(null, bitmap);
    }

    /**
     * A BitmapDrawable returns its own bitmap, not a copy. Other drawables are drawn into an
     * ALPHA_8 bitmap, which keeps only the alpha that hasTransparentEdges reads, and their bounds
     * are reset to their intrinsic size. A drawable without a positive intrinsic size makes
     * createBitmap throw.
     */
    public final Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(result);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return result;
    }

    public boolean isIrregularShape(Drawable originalDrawable) {
        return isIrregularShape(originalDrawable, null);
    }

    /**
     * Samples three pixels deep along each edge at intervals of a quarter of the side and counts
     * the sample lines that are mostly transparent. Example: a 192 px icon gives a stride of 48
     * and columns 48, 96 and 144, so each edge has 3 lines, 12 in all. The threshold of 6 used by
     * isIrregularShape means half of them.
     */
    public boolean hasTransparentEdges(Drawable originalDrawable, String pkgName, int maxTransparentSide) {
        Bitmap iconBitmap = null;
        // A bitmap cached under pkgName is reused even when a different drawable is passed.
        // toBitmap runs outside the try, so its exceptions reach the caller.
        if (pkgName != null) {
            iconBitmap = ThirdThemeCache.getBitmap(pkgName);
        }
        if (iconBitmap == null) {
            iconBitmap = toBitmap(originalDrawable);
            if (pkgName != null) {
                ThirdThemeCache.putBitmap(pkgName, iconBitmap);
            }
        }

        int hStride = (int) Math.ceil(iconBitmap.getWidth() * 1.0f / 4);
        int vStride = (int) Math.ceil(iconBitmap.getHeight() * 1.0f / 4);

        int transparentSide = 0;

        int x = hStride;
        int y = 0;
        int opacyPixel = 0;
        try {
            // Top edge: rows 1 to 3 at each sampled column. A line counts once at least 2 of its 3
            // pixels have alpha below 220.
            while (x < iconBitmap.getWidth()) {
                y = 1;
                opacyPixel = 0;
                while (y < 4) {
                    if (Color.alpha(iconBitmap.getPixel(x, y)) < 220) {
                        opacyPixel++;
                    }
                    if (y == 3 && opacyPixel > 1) {
                        transparentSide++;
                    }
                    y++;
                }
                x += hStride;
            }

            x = hStride;

            // Bottom edge: rows height-2 down to height-4, with the same rule.
            while (x < iconBitmap.getWidth()) {
                y = iconBitmap.getHeight() - 2;
                opacyPixel = 0;
                while (y > iconBitmap.getHeight() - 5) {
                    if (Color.alpha(iconBitmap.getPixel(x, y)) < 220) {
                        opacyPixel++;
                    }
                    if (y == iconBitmap.getHeight() - 4 && opacyPixel > 1) {
                        transparentSide++;
                    }
                    y--;
                }
                x += hStride;
            }

            // Left edge: columns 1 to 3 at rows spaced by vStride. The loop after it handles the
            // right edge, columns width-2 down to width-4.
            y = vStride;
            while (y < iconBitmap.getHeight()) {
                x = 1;
                opacyPixel = 0;
                while (x < 4) {
                    if (Color.alpha(iconBitmap.getPixel(x, y)) < 220) {
                        opacyPixel++;
                    }
                    if (x == 3 && opacyPixel > 1) {
                        transparentSide++;
                    }
                    x++;
                }
                y += vStride;
            }

            y = vStride;
            while (y < iconBitmap.getHeight()) {
                x = iconBitmap.getWidth() - 2;
                opacyPixel = 0;
                while (x > iconBitmap.getWidth() - 5) {
                    if (Color.alpha(iconBitmap.getPixel(x, y)) < 220) {
                        opacyPixel++;
                    }
                    if (x == iconBitmap.getWidth() - 4 && opacyPixel > 1) {
                        transparentSide++;
                    }
                    x--;
                }
                y += vStride;
            }

        } catch (IllegalArgumentException e) {
            // getPixel rejects coordinates outside very small bitmaps
        }
        // Lines counted before an exception still count, so a tiny bitmap is judged on what was
        // sampled.
        return transparentSide >= maxTransparentSide;
    }

    /**
     * Resolves the app's monochrome PNG in the common theme folder for the device's stable
     * density. The contacts activity with its own icon reads the dialer_ variant. Info types other
     * than ActivityInfo or ApplicationInfo throw RuntimeException.
     */
    public Drawable getIconThemeDrawable(Context context, PackageItemInfo packageItemInfo) {
        Resources resources = context.getResources();
        if (resources == null) {
            Log.e(TAG, "getIconThemeDrawable resource is null");
            return null;
        }

        String packageName;
        String prefix = "";

        if (packageItemInfo instanceof ActivityInfo) {
            packageName = packageItemInfo.packageName;
            ActivityInfo activityInfo = (ActivityInfo) packageItemInfo;
            int componentResource = activityInfo.getIconResource();
            if ("com.android.contacts".equals(packageName)
                    && componentResource != activityInfo.applicationInfo.icon) {
                prefix = "dialer_";
            }
        } else if (packageItemInfo instanceof ApplicationInfo) {
            packageName = packageItemInfo.packageName;
        } else {
            throw new RuntimeException("not ");
        }
        String dir = IconPathUtils.getDpiFolder(DisplayMetrics.DENSITY_DEVICE_STABLE);
        String iconName = IconPathUtils.MY_COMMON_ICON_THEME_FILE_PATH
                + dir + File.separator;
        return loadDrawableFromFile(
                buildIconPath(iconName, packageName, prefix + "monochrome"),
                resources);
    }

    /**
     * Two-tone theming: colors[0] fills the background and colors[1] recolors the monochrome art.
     * colors must hold exactly two values; null inputs, any other length, or a context without
     * resources give null.
     */
    public Drawable applyColorTheme(Context context, Drawable monochrome, IconConfig config, int[] colors) {
        if (monochrome == null || context == null || config == null) {
            Log.e(TAG, "handleIconThemeDrawable is null:"
                    + (monochrome == null) + "  ;"
                    + (context == null) + "  ;"
                    + (config == null));
            return null;
        }
        //判断颜色数组传值是否正确
        if ((colors == null) || (colors.length != 2)) {
            Log.e(TAG, "handleIconThemeDrawable colors error: " + (colors == null));
            return null;
        }

        Resources res = context.getResources();
        if (res == null) {
            Log.e(TAG, "handleIconThemeDrawable resource is null");
            return null;
        }
        checkConfig(context, config);
        Drawable bg = new ColorDrawable(Color.WHITE);
        // SRC_IN keeps the destination's alpha and takes the filter color. The opaque white square
        // becomes a solid colors[0] square, and the monochrome keeps its shape in colors[1].
        bg.setColorFilter(new BlendModeColorFilter(colors[0], BlendMode.SRC_IN));
        // A negative inset fraction makes InsetDrawable draw the monochrome larger than its
        // bounds, by the adaptive icon's extra inset fraction on each side.
        Drawable mono = new InsetDrawable(monochrome, (float) (-AdaptiveIconDrawable.getExtraInsetFraction()));
        mono.setColorFilter(new BlendModeColorFilter(colors[1], BlendMode.SRC_IN));
        // The tints are kept: buildIconResult's dark filter would replace them.
        return newIconResult(res, mono, bg, mIconPath, true, true, context);
    }

    /**
     * Adds the local special overlay only when the config is local special, its theme is 2 and
     * isDefaultTheme holds; otherwise the drawable is returned as given. Other packages use scale
     * 1. The package named in the code runs checkConfig and takes the scale from IconOptions built
     * from the icon size.
     */
    public Drawable wrapLocalSpecial(Context context, IconConfig config, Drawable foregroundDrawable) {
        Resources res = context.getResources();
        if (config.isLocalSpecial() && config.getTheme() == 2 && isDefaultTheme(res.getConfiguration())) {
            if (!context.getPackageName().equals("com.oplus.lordenor")) {
                return new SpecialLayerDrawable(1F, foregroundDrawable, res.getDrawable(DrawableIds.localSpecialOverlay));
            } else {
                checkConfig(context, config);
                IconOptions options = new IconOptions
                        .Builder(context)
                        .iconSize(
                                DensityUtil
                                        .dpToPx(
                                                res.getDisplayMetrics().density,
                                                sCurrentConfig.getIconSize()))
                        .build();
                return new SpecialLayerDrawable(options.getScale(), foregroundDrawable, res.getDrawable(DrawableIds.localSpecialOverlay));
            }
        } else {
            return foregroundDrawable;
        }
    }

    /**
     * Clips to the largest centered circle that fits the shorter side. The drawable is squeezed
     * into a square, so a 200 by 100 icon becomes 100 by 100 before clipping. A negative size,
     * meaning no intrinsic size, gives null, which callers treat as no foreground.
     */
    public Drawable clipCircleDrawable(Drawable drawable, Context context) {
        int diameter = Math.min(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        if (diameter < 0) {
            Log.e(TAG, "clipCircleDrawable, diameter < 0");
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(
                diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, diameter, diameter);
        Path mCirclePath = new Path();
        // The halves are integers: a diameter of 101 gives a center and radius of 50, leaving the
        // last pixel row and column outside the circle.
        int halfW2 = diameter / 2;
        int halfH2 = diameter / 2;
        int radius = Math.min(halfW2, halfH2);
        mCirclePath.addCircle(
                (float) halfW2,
                (float) halfH2,
                (float) radius,
                Path.Direction.CCW);

        canvas.clipPath(mCirclePath);
        drawable.draw(canvas);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Unlike loadIxbeVio, there is no try block and no theme-position logic. Activities with their
     * own icon use the pack icon directly; others use the layer files with the default shape mask.
     */
    public Drawable loadSimpleIxbeVio(IconConfig config, Context context, LauncherActivityInfo appInfo) {
        if (config == null || context == null || appInfo == null) {
            return null;
        }
        PackageManager ctxPm = context.getPackageManager();
        PackageManager pm = getPackageManagerFromInfo(appInfo);
        ApplicationInfo applicationInfo = appInfo.getApplicationInfo();
        ActivityInfo activityInfo = null;
        try {
            // Activity info comes only from the context's package manager here.
            activityInfo = ctxPm.getActivityInfo(appInfo.getComponentName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "get activity info error: " + e);
        }
        if (activityInfo == null || pm == null) {
            return null;
        }

        int iconResource = activityInfo.getIconResource();
        String pkgName = applicationInfo.packageName;
        Resources res;
        try {
            res = context.getResources();
        } catch (Exception e) {
            return null;
        }
        IconResult defaultIcon = null;
        // checkConfig runs outside any try, so its exceptions reach the caller.
        checkConfig(context, config);
        mForegroundDrawable = null;
        mBackgroundDrawable = null;
        String prefix = "";
        if ("com.android.contacts".equals(pkgName)) {
            prefix = "dialer_";
        }

        // An activity with its own icon uses that icon through buildDefaultIcon; themed apps skip
        // the irregular-shape test.
        if (iconResource != applicationInfo.icon) {
            mForegroundDrawable = IconPackLoader.getInstance().getDrawableCached(pm, pkgName, iconResource, applicationInfo);
            if (ThemeAppUtil.isThemedApp(pkgName, context)) {
                defaultIcon = buildDefaultIcon(sCurrentConfig, mForegroundDrawable, context, false);
            } else {
                defaultIcon = buildDefaultIcon(sCurrentConfig, mForegroundDrawable, context, true);
            }
        } else {
            boolean specialMode = ThemeAppUtil.isSpecialApp(pkgName, context);
            // Layer files load only with art-plus on or in special mode. A background found
            // without a foreground is discarded by the fallback below.
            mForegroundDrawable = loadIconFromPaths(pkgName, prefix + getForegroundLayerName(), res, false, specialMode);
            mBackgroundDrawable = loadIconFromPaths(pkgName, prefix + getBackgroundLayerName(), res, false, specialMode);
            if (mForegroundDrawable != null) {
                applyDarkFilter(mForegroundDrawable);
                applyDarkFilter(mBackgroundDrawable);
                IconOptions options = new IconOptions
                        .Builder(context)
                        .iconSize(
                                DensityUtil
                                        .dpToPx(
                                                res.getDisplayMetrics().density,
                                                sCurrentConfig.getIconSize()))
                        .foregroundSize(
                                DensityUtil
                                        .dpToPx(
                                                res.getDisplayMetrics().density,
                                                context.getResources().getInteger(UxScreenUtil.themedIconSizeEnd)))
                        .mask(PathResolver.defaultPath(res))
                        .darkEnabled(true)
                        .scaled(false).build();
                defaultIcon = new IconResult(mBackgroundDrawable, mForegroundDrawable, options);
            }
        }
        // Fallback: the activity's pack icon, with the irregular-shape test included.
        if (mForegroundDrawable == null) {
            mBackgroundDrawable = IconPackLoader.getInstance().getDrawableCached(pm, pkgName, iconResource, applicationInfo);
            defaultIcon = buildDefaultIcon(sCurrentConfig, mBackgroundDrawable, context, true);
        }
        if (defaultIcon == null) {
            return null;
        }
        return pm.getUserBadgedIcon(defaultIcon, appInfo.getUser());
    }

    /**
     * Loads one fallback file, named for the theme's fallback style, and returns it as the
     * foreground over no background, masked by mIconPath. A non-null IconResult is returned even
     * when no file exists. isSystem true has no effect here because special mode is off.
     */
    public final Drawable loadFallbackIcon(IconConfig config, Context context, String pkgName) {
        Drawable drawable = null;
        Resources res = context.getResources();
        if (res == null) {
            return drawable;
        }
        checkConfig(context, config);
        IconOptions options = new IconOptions
                .Builder(context)
                .iconSize(
                        DensityUtil
                                .dpToPx(
                                        res.getDisplayMetrics().density,
                                        sCurrentConfig.getIconSize()))
                .foregroundSize(
                        DensityUtil
                                .dpToPx(
                                        res.getDisplayMetrics().density,
                                        getForegroundInset(res)))
                .mask(mIconPath)
                .darkEnabled(false)
                .scaled(false).build();
        int styleIndex = IconStyleConfig.getInstance(context).getFallbackStyleIndex(config.getTheme());
        drawable = loadIconFromFiles(pkgName,
                IconStyleConfig.getInstance(context).getFallbackIconName(styleIndex),
                res, true, false, sCurrentConfig.getArtPlusOn() == 1);
        return new IconResult(null, drawable, options);
    }

    /**
     * With art-plus off and outside special mode, the default icon files decide. Otherwise the
     * foreground and background files are loaded directly and wrapped even if missing.
     * loadComponentIcon casts this result to AdaptiveIconDrawable.
     */
    public final Drawable loadThemedIcon(IconConfig config, Context context, String pkgName, Boolean specialMode) {
        Resources res = context.getResources();
        if (res == null) {
            return null;
        }
        checkConfig(context, config);
        IconOptions options = new IconOptions
                .Builder(context)
                .iconSize(
                        DensityUtil
                                .dpToPx(
                                        res.getDisplayMetrics().density,
                                        sCurrentConfig.getIconSize()))
                .foregroundSize(
                        DensityUtil
                                .dpToPx(
                                        res.getDisplayMetrics().density,
                                        getForegroundInset(res)))
                .mask(mIconPath)
                .darkEnabled(specialMode)
                .scaled(false).build();
        Drawable result = null;
        if (config.getArtPlusOn() == 0 && !specialMode) {
            result = loadDefaultIcon(options, context, pkgName);
        } else {
            Drawable foreground = loadIconFromFiles(pkgName,
                    IconStyleConfig.getInstance(context).getForegroundIconName(),
                    context.getResources(), false, specialMode, sCurrentConfig.getArtPlusOn() == 1);
            Drawable background = loadIconFromFiles(pkgName,
                    IconStyleConfig.getInstance(context).getBackgroundIconName(),
                    context.getResources(), false, specialMode, sCurrentConfig.getArtPlusOn() == 1);
            result = new IconResult(background, foreground, options);
        }
        return result;
    }

    public final Drawable loadIconForTheme(IconConfig config, Context context, String pkgName, Boolean specialMode, int styleIndex) {
        Resources res = context.getResources();
        if (res == null) {
            return null;
        }
        checkConfig(context, config);
        IconOptions options = new IconOptions
                .Builder(context)
                .iconSize(
                        DensityUtil
                                .dpToPx(
                                        res.getDisplayMetrics().density,
                                        sCurrentConfig.getIconSize()))
                .foregroundSize(
                        DensityUtil
                                .dpToPx(
                                        res.getDisplayMetrics().density,
                                        getForegroundInset(res)))
                .mask(mIconPath)
                .darkEnabled(specialMode)
                .scaled(false).build();
        Drawable result = null;
        // Theme 1 rescales the foreground size by icon size over themedIconSizeEnd, and a
        // non-positive end becomes 168 px. Example at density 3: a 56 dp icon is 168 px, so the
        // scale is 1.0 and a 40 dp foreground size stays 120 px.
        if (sCurrentConfig.getTheme() == 1) {
            int foregroundInset = DensityUtil
                    .dpToPx(res.getDisplayMetrics().density, context.getResources().getInteger(UxScreenUtil.themedIconSizeEnd));
            if (foregroundInset <= 0) {
                foregroundInset = 168;
            }
            float iconStyleScale = DensityUtil
                    .dpToPx(res.getDisplayMetrics().density, sCurrentConfig.getIconSize()) * 1.0f
                    / foregroundInset;
            options.setForegroundSize((int) (DensityUtil
                    .dpToPx(res.getDisplayMetrics().density, sCurrentConfig.getForegroundSize()) * iconStyleScale));
        }
        // Theme files are read with art-plus on or in special mode; otherwise loadDefaultIcon
        // decides.
        if (config.getArtPlusOn() == 1 || specialMode) {
            Drawable foreground = loadIconFromFiles(pkgName,
                    IconStyleConfig.getInstance(context).getStyleIconName(styleIndex),
                    res, false, specialMode, sCurrentConfig.getArtPlusOn() == 1);
            if (foreground == null) {
                // Without a style file, the variable background receives the foreground-named file
                // and foreground the background-named one. This matches IconResult's
                // background-first order and LayerDrawable's bottom-to-top order.
                Drawable background = loadIconFromFiles(pkgName,
                        IconStyleConfig.getInstance(context).getForegroundIconName(),
                        res, false, specialMode, sCurrentConfig.getArtPlusOn() == 1);
                foreground = loadIconFromFiles(pkgName,
                        IconStyleConfig.getInstance(context).getBackgroundIconName(),
                        res, false, specialMode, sCurrentConfig.getArtPlusOn() == 1);
                // Theme 7 flattens both layers and clips them to a circle over black.
                if (sCurrentConfig.getTheme() == 7) {
                    Drawable[] drawables = {foreground, background};
                    LayerDrawable layerDrawable = new LayerDrawable(drawables);
                    mForegroundDrawable = clipCircleDrawable(layerDrawable, context);
                    mBackgroundDrawable = createBlackDrawable(layerDrawable, context);
                    applyDarkFilter(mForegroundDrawable);
                    int size = (int) (UxScreenUtil.getIxbeVioSize(res) * 0.75f);
                    int iconSize = DensityUtil.dpToPx(
                            res.getDisplayMetrics().density,
                            sCurrentConfig.getIconSize());
                    result = buildIconDrawable(res, mForegroundDrawable, mBackgroundDrawable, size, iconSize, context);
                } else {
                    result = new IconResult(foreground, background, options);
                }
            } else {
                // A style file is one finished picture, placed in the first slot with no second
                // layer.
                result = new IconResult(foreground, null, options);
            }
        } else {
            result = loadDefaultIcon(options, context, pkgName);
        }
        return result;
    }

    /**
     * Looks for a component icon in the icon pack and otherwise themes the component's layers. cmp
     * serves as the package of a ComponentName with an empty class name, and as the package name
     * passed to loadThemedIcon.
     */
    public Drawable loadComponentIcon(IconConfig config, String pkg, Context context, String cmp, Boolean specialMode) {
        Drawable drawable = null;
        Resources res = context.getResources();
        if (res == null) {
            return drawable;
        }
        checkConfig(context, config);
        Drawable lancDra = IconPackLoader.getInstance().getIconFromPack(pkg, context, new ComponentName(cmp, ""));
        IconOptions options = new IconOptions
                .Builder(context)
                .iconSize(
                        DensityUtil
                                .dpToPx(
                                        res.getDisplayMetrics().density,
                                        sCurrentConfig.getIconSize()))
                .foregroundSize(
                        DensityUtil
                                .dpToPx(
                                        res.getDisplayMetrics().density,
                                        getForegroundInset(res)))
                .mask(mMaskPath)
                .darkEnabled(false)
                .scaled(false).build();
        if (lancDra != null) {
            drawable = new IconResult(lancDra, null, options);
            return drawable;
        } else {
            lancDra = loadThemedIcon(config, context, cmp, specialMode);
            if (lancDra == null) {
                return drawable;
            }
            // The themed icon is rebuilt as background then foreground. If getThemedDrawable
            // returns the same object, nothing was applied and the themed icon is used as is.
            Drawable[] drawables = new Drawable[2];
            // The cast throws ClassCastException when loadThemedIcon's result is not an
            // AdaptiveIconDrawable; nothing here catches it.
            drawables[0] = ((AdaptiveIconDrawable) lancDra).getBackground();
            drawables[1] = ((AdaptiveIconDrawable) lancDra).getForeground();
            LayerDrawable layerDrawable = new LayerDrawable(drawables);
            Drawable newDrawable = IconPackLoader.getInstance().getThemedDrawable(pkg, context, layerDrawable, res, new ComponentName(cmp, ""));
            if (newDrawable == layerDrawable) {
                drawable = lancDra;
            } else {
                drawable = new IconResult(newDrawable, null, options);
            }
        }
        return drawable;
    }

    /**
     * Outside special mode this loads only with art-plus on, trying the art-plus directory before
     * the density folder. With art-plus off it returns null, and loadIxbeVio falls through to its
     * fallbacks.
     */
    public Drawable loadIconFromPaths(String pkgName, String path, Resources res, boolean isSystem, boolean specialMode) {
        Drawable drawable = null;
        // In special mode, isSystem picks the system default theme directory over the density
        // folder. Either way the file is dir plus package, slash, name and .png.
        if (specialMode) {
            String dir = IconPathUtils.getDpiFolder(DisplayMetrics.DENSITY_DEVICE_STABLE);
            String iconName = IconPathUtils.MY_COMMON_ICON_THEME_FILE_PATH
                    + dir + File.separator;
            drawable = loadDrawableFromFile(buildIconPath(
                    isSystem ? "/oplus_product/media/theme/default/" : iconName,
                    pkgName, path), res);
        } else if (sCurrentConfig.getArtPlusOn() == 1) {
            drawable = loadDrawableFromFile(buildIconPath("/data/oplus/uxicons/", pkgName, path), res);
            if (drawable == null) {
                String dir = IconPathUtils.getDpiFolder(DisplayMetrics.DENSITY_DEVICE_STABLE);
                String iconName = IconPathUtils.MY_COMMON_ICON_THEME_FILE_PATH
                        + dir + File.separator;
                drawable = loadDrawableFromFile(buildIconPath(iconName, pkgName, path), res);
            }
        }
        return drawable;
    }

    /**
     * Unlike loadIconFromPaths, outside special mode the density folder is tried even with
     * art-plus off; art-plus on only adds the art-plus directory as the first try.
     */
    public final Drawable loadIconFromFiles(String pkgName, String path, Resources res, boolean isSystem, boolean specialMode, boolean isArtPlusOn) {
        Drawable drawable = null;
        if (specialMode) {
            String dir = IconPathUtils.getDpiFolder(DisplayMetrics.DENSITY_DEVICE_STABLE);
            String iconName = IconPathUtils.MY_COMMON_ICON_THEME_FILE_PATH
                    + dir + File.separator;
            drawable = loadDrawableFromFile(buildIconPath(
                    isSystem ? "/oplus_product/media/theme/default/" : iconName,
                    pkgName, path), res);
        } else {
            if (isArtPlusOn) {
                drawable = loadDrawableFromFile(buildIconPath("/data/oplus/uxicons/", pkgName, path), res);
            }
            if (drawable == null) {
                String dir = IconPathUtils.getDpiFolder(DisplayMetrics.DENSITY_DEVICE_STABLE);
                String iconName = IconPathUtils.MY_COMMON_ICON_THEME_FILE_PATH
                        + dir + File.separator;
                drawable = loadDrawableFromFile(buildIconPath(iconName, pkgName, path), res);
            }
        }
        return drawable;
    }

    /**
     * A single default-named file wins over the layer pair. Theme 7 clips either one to a circle
     * over black. Otherwise the file or pair is wrapped with the given options, even when both
     * files are missing.
     */
    public final Drawable loadDefaultIcon(IconOptions options, Context context, String pkgName) {
        Drawable preference = loadIconFromFiles(
                pkgName, IconStyleConfig.getInstance(context).getDefaultIconName(),
                context.getResources(), false, false, sCurrentConfig.getArtPlusOn() == 1);
        Drawable result = null;
        Resources res = context.getResources();
        if (preference == null) {
            Drawable foreground = loadIconFromFiles(pkgName,
                    IconStyleConfig.getInstance(context).getForegroundIconName(),
                    context.getResources(), false, false, sCurrentConfig.getArtPlusOn() == 1);
            Drawable background = loadIconFromFiles(pkgName,
                    IconStyleConfig.getInstance(context).getBackgroundIconName(),
                    context.getResources(), false, false, sCurrentConfig.getArtPlusOn() == 1);
            if (sCurrentConfig.getTheme() == 7) {
                // Background first, so it is drawn under the foreground.
                Drawable[] drawables = {background, foreground};
                LayerDrawable layerDrawable = new LayerDrawable(drawables);
                mForegroundDrawable = clipCircleDrawable(layerDrawable, context);
                mBackgroundDrawable = createBlackDrawable(layerDrawable, context);
                applyDarkFilter(mForegroundDrawable);
                int size = (int) (UxScreenUtil.getIxbeVioSize(res) * 0.75f);
                int iconSize = DensityUtil.dpToPx(
                        res.getDisplayMetrics().density,
                        sCurrentConfig.getIconSize());
                result = buildIconDrawable(res, mForegroundDrawable, mBackgroundDrawable, size, iconSize, context);
            } else {
                result = new IconResult(background, foreground, options);
            }
        } else {
            if (sCurrentConfig.getTheme() == 7) {
                mForegroundDrawable = clipCircleDrawable(preference, context);
                mBackgroundDrawable = createBlackDrawable(preference, context);
                applyDarkFilter(mForegroundDrawable);
                int size = (int) (UxScreenUtil.getIxbeVioSize(res) * 0.75f);
                int iconSize = DensityUtil.dpToPx(
                        res.getDisplayMetrics().density,
                        sCurrentConfig.getIconSize());
                result = buildIconDrawable(res, mForegroundDrawable, mBackgroundDrawable, size, iconSize, context);
            } else {
                result = new IconResult(preference, null, options);
            }
        }
        return result;
    }

    /**
     * dir must end with a separator, because none is added before the package. Example: dir a/,
     * package p and name dialer_x give a/p/dialer_x.png, and an empty name leaves a/p/.png.
     */
    public String buildIconPath(String dir, String pn, String iconName) {
        StringBuilder path = new StringBuilder(dir).append(pn).append("/");
        path.append(iconName).append(".png");
        return path.toString();
    }

    /**
     * The inset argument becomes IconOptions.foregroundSize, and both sizes are already in pixels.
     * The result is masked with mIconPath, with dark disabled and no scaling; returns null when
     * both layers are null.
     */
    public final IconResult buildIconDrawable(Resources res, Drawable foregroundDrawable, Drawable backgroundDrawable, int foregroundInset, int iconSize, Context context) {
        if (foregroundDrawable != null || backgroundDrawable != null) {
            IconOptions options = new IconOptions
                    .Builder(context)
                    .iconSize(iconSize)
                    .foregroundSize(foregroundInset)
                    .mask(mIconPath)
                    .darkEnabled(false)
                    .scaled(false).build();
            return new IconResult(backgroundDrawable, foregroundDrawable, options);
        } else {
            return null;
        }
    }
}
