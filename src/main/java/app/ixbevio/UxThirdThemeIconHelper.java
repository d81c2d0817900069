/*
 * Looks up per-app icons supplied by the current third-party theme and caches results in
 * ThirdThemeCache under the package name and a theme id. The theme id is the first 8 characters of
 * the theme_uuid system setting, and results are stored only when that setting is longer than 8
 * characters. All three methods are static synchronized, so their parse and convert calls run one
 * at a time on the class lock.
 */
package app.ixbevio;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.theme.OplusAppIconInfo;
import com.oplus.theme.OplusConvertIcon;
import com.oplus.theme.OplusThirdPartUtil;
import com.oplus.uxicon.helper.IconConfig;
import com.oplus.wrapper.os.UserHandle;

public abstract class UxThirdThemeIconHelper {

    /**
     * Returns null when the package has no entry in the parsed icon list, when loading yields
     * nothing, or when the loaded BitmapDrawable has no bitmap. The icon-list XML is parsed for
     * the current user before the index lookup.
     */
    public static synchronized Drawable getThirdThemeIcon(Context context, String packageName, IconConfig iconConfig) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            Log.e("UxThirdThemeIconHelper", "getThirdThemeIcon: context == null or package is null---" + ((context == null)));
            return null;
        }
        OplusAppIconInfo.parseIconXmlForUser(UserHandle.myUserId());
        int position = OplusAppIconInfo.indexOfPackageName(packageName);
        String thirdThemeId = Settings.System.getString(context.getContentResolver(), "persist.sys.oppo.theme_uuid");
        boolean isValid = !TextUtils.isEmpty(thirdThemeId) && thirdThemeId.length() > 8;
        if (isValid) {
            thirdThemeId = thirdThemeId.substring(0, 8);
        }
        Log.d("UxThirdThemeIconHelper", "getThirdThemeIcon " + position + ", thirdThemeId " + thirdThemeId);
        Drawable drawable = null;
        if (position > -1) {
            // The cache is consulted even when the theme id is not valid; only the store step is
            // skipped then.
            drawable = ThirdThemeCache.get(packageName, thirdThemeId);
            if (drawable == null) {
                String iconName = OplusAppIconInfo.getIconName(position);
                drawable = OplusThirdPartUtil.getDrawableByNameForUser(context.getResources(), iconName, "icons", UserHandle.myUserId());
                if (isValid) {
                    ThirdThemeCache.put(packageName, drawable, thirdThemeId);
                }
            }
            if ((drawable instanceof BitmapDrawable) && ((BitmapDrawable) drawable).getBitmap() == null) {
                drawable = null;
            }
        }
        return drawable;
    }

    /**
     * Checks the arguments only and leaves loading to ThirdThemeIconLoader.
     */
    public static synchronized Drawable getInstalledThirdThemeIcon(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            Log.e("UxThirdThemeIconHelper", "getInstalledThirdThemeIcon: context == null or package is null---" + ((context == null)));
            return null;
        }
        return ThirdThemeIconLoader.getInstalledIcon(context, packageName);
    }

    public static synchronized Drawable getClippedThemedIcon(Context context, String packageName, IconConfig iconConfig) {
        // Unlike the other getters, bad input returns an empty ColorDrawable rather than null.
        if (context == null || TextUtils.isEmpty(packageName) || iconConfig == null) {
            Log.e("UxThirdThemeIconHelper", "getClippedThemedIcon: context == null or package is null or iconConfig == null---" + ((context == null)) + "  " + ((iconConfig == null)));
            return new ColorDrawable();
        }
        String thirdThemeId = Settings.System.getString(context.getContentResolver(), "persist.sys.oppo.theme_uuid");
        boolean isThreathemejsVaild = !TextUtils.isEmpty(thirdThemeId) && thirdThemeId.length() > 8;
        if (isThreathemejsVaild) {
            thirdThemeId = thirdThemeId.substring(0, 8);
        }
        // The clipped key suffix keeps these entries apart from the plain icons cached under the
        // bare package name.
        Drawable drawable = ThirdThemeCache.get(packageName + "clipped", thirdThemeId);
        if (drawable != null) {
            return drawable;
        }
        // Both setup calls run before the themed icon is converted to a bitmap and wrapped in a
        // BitmapDrawable.
        OplusConvertIcon.initConvertIconForUser(context.getResources(), UserHandle.myUserId());
        OplusAppIconInfo.parseIconXmlForUser(UserHandle.myUserId());
        BitmapDrawable clippedDrawble = new BitmapDrawable(context.getResources(),
                OplusConvertIcon.convertIconBitmap(ThirdThemeIconLoader.getThemedIcon(context, packageName, iconConfig),
                        context.getResources(), true));
        if (isThreathemejsVaild) {
            ThirdThemeCache.put(packageName + "clipped", clippedDrawble, thirdThemeId);
        }
        return clippedDrawble;
    }

}
