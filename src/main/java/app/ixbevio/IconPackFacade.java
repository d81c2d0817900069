/*
 * Static shortcuts to the single IconPackLoader instance. Most calls are synchronized on the
 * IconPackFacade class, but getIconPackDrawables, loadIconPackItems and getIconWithoutEdit are
 * not, so they may run alongside the others.
 */
package app.ixbevio;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;

import com.oplus.uxicon.helper.IconConfig;

import java.util.ArrayList;
import java.util.Map;

public abstract class IconPackFacade {
    public static final IconPackLoader loader = IconPackLoader.getInstance();
    public static synchronized Configuration setIconPackName(Configuration configuration, String str) {
        return loader.setIconPackName(configuration, str);
    }

    /**
     * i is the start position of a page of up to 28 icons; a null arrayList makes the loader read
     * the pack's full item list itself.
     */
    public static Map getIconPackDrawables(Context context, String str, int i, ArrayList arrayList) {
        return loader.getIconPackDrawables(context, str, i, arrayList);
    }
    public static ArrayList loadIconPackItems(Context context, String str) {
        return loader.loadIconPackItems(context, str);
    }
    public static synchronized ArrayList getIconPackList(Context context) {
        return loader.getIconPackList(context);
    }

    public static synchronized String getIconPackName(Configuration configuration) {
        return loader.getIconPackName(configuration);
    }
    public static Drawable getIconWithoutEdit(PackageItemInfo packageItemInfo, ApplicationInfo applicationInfo, boolean z, Context context) {
        return loader.getIconWithoutEdit(packageItemInfo, applicationInfo, z, context);
    }

    public static synchronized Drawable getPackageIcon(String str, PackageManager packageManager) {
        try {
            // Looks the package up with no flags, then loads its application icon resource through
            // the loader's drawable cache.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(str, 0);
            return loader.getDrawableCached(packageManager, str, applicationInfo.icon, applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package prints the stack trace and yields null.
            e.printStackTrace();
            return null;
        }

    }

    /**
     * str names the icon pack package, and the loader reloads its cached pack whenever that name
     * changes.
     */
    public static synchronized Drawable getIconFromPack(String str, IconConfig config, Context context, LauncherActivityInfo launcherActivityInfo) {
        return loader.getIconForActivity(str, config, context, launcherActivityInfo);
    }
}
