/*
 * Resolves an app's icon, first from the applied third-party theme through UxThirdThemeIconHelper,
 * and otherwise from the package manager's installed icon.
 */
package app.ixbevio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.oplus.uxicon.helper.IconConfig;

/** Icons of third-party themes: the app's installed icon, or the applied theme's icon for it. */
public final class ThirdThemeIconLoader {
    private ThirdThemeIconLoader() {
    }

    public static Drawable getInstalledIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown or uninstalled package gives null, which getThemedIcon hands back to its
            // caller when the theme has no icon either.
            return null;
        }
    }

    public static Drawable getThemedIcon(Context context, String packageName, IconConfig config) {
        Drawable drawable = UxThirdThemeIconHelper.getThirdThemeIcon(context, packageName, config);
        return drawable != null ? drawable : getInstalledIcon(context, packageName);
    }
}
