/*
 * Exposes the icon operations of one IxbeVioLoaderUtil as static calls, forwarding each argument
 * unchanged, often under a different operation name. applyThemeIcon is the only method that does
 * work of its own: it reads the current theme colors through ThemeColorUtils for the given context
 * and hands them to applyColorTheme.
 */
package app.ixbevio;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageItemInfo;
import android.graphics.drawable.Drawable;

import app.dalmerex.ui.IconResult;

import com.oplus.uxicon.helper.IconConfig;

/**
 * Static entry points forwarding to the shared IxbeVioLoaderUtil. All of them lock the IconFacade
 * class, so only one of these calls runs at a time.
 */
public abstract class IconFacade {

    /**
     * Fetched once when IconFacade is initialized, and shared by every call below.
     */
    public static final IxbeVioLoaderUtil iconLoader = IxbeVioLoaderUtil.getInstance();

    public static synchronized Drawable loadIcon(IconConfig config, Context context, LauncherActivityInfo launcherActivityInfo) {
        return iconLoader.loadIxbeVio(config, context, launcherActivityInfo);
    }

    public static synchronized Drawable getIcon(Context context, PackageItemInfo packageItemInfo2) {
        return iconLoader.getIconThemeDrawable(context, packageItemInfo2);
    }

    public static synchronized Drawable applyConfig(Context context, IconConfig config, Drawable drawable) {
        return iconLoader.wrapLocalSpecial(context, config, drawable);
    }

    public static synchronized Drawable loadIconByName(IconConfig config, Context context, String str, Boolean bool) {
        return iconLoader.loadIconByPackage(config, context, str, bool);
    }

    public static synchronized Drawable loadIconFromPack(IconConfig config, String str, Context context, String str2, Boolean bool) {
        return iconLoader.loadComponentIcon(config, str, context, str2, bool);
    }

    /**
     * IconPackLoader.getIconForActivity stores this result in a Drawable variable, so an
     * IconResult can stand wherever a Drawable is expected.
     */
    public static synchronized IconResult getIconResult(IconConfig config, Drawable drawable, Context context, boolean z) {
        return iconLoader.buildDefaultIcon(config, drawable, context, z);
    }

    public static synchronized IconResult wrapIcon(IconConfig config, Drawable drawable, Context context) {
        return iconLoader.buildForegroundOnly(config, drawable, context);
    }

    public static synchronized Drawable applyThemeIcon(Context context, Drawable drawable, IconConfig config) {
        return iconLoader.applyColorTheme(context, drawable, config, ThemeColorUtils.getThemeColors(context));
    }

    public static synchronized boolean isThemedIcon(Drawable drawable){
        return iconLoader.isIrregularShape(drawable);
    }

    /**
     * comp and i are passed unchanged to hasTransparentEdges on the shared loader.
     */
    public static synchronized boolean isThemedIconNamed(Drawable drawable, String comp, int i){
        return iconLoader.hasTransparentEdges(drawable, comp, i);
    }

    /**
     * Passes z straight to setDarkModeEnabled on the shared loader.
     */
    public static synchronized void setLoadingEnabled(boolean z) {
        iconLoader.setDarkModeEnabled(z);
    }
}
