/*
 * Classifies the device as fold, small-screen or tablet from platform feature flags and resources,
 * and uses that to pick the UX icon dimension and a set of icon-size resource identifiers. The
 * fold and tablet checks each cache their answer in a static tri-state int (-1 unknown, 0 no, 1
 * yes), so the first result lasts for the process. loadIconSizes writes the five size fields
 * together and records the fold state in lastFolded.
 */
package app.ixbevio;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.OplusBaseConfiguration;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.Log;

import app.resources.DimenIds;

import com.oplus.content.OplusFeatureConfigManager;
import com.oplus.coreapp.appfeature.AppFeatureProviderUtils;

public abstract class UxScreenUtil {
    public static int foldSupportCache = -1;

    public static int foldFeatureCache = -1;

    public static int tabletFeatureCache = -1;

    /**
     * The five size fields hold resource identifiers from getIdentifier, not sizes. 0 means they
     * were never loaded or the name is absent from the app's package.
     */
    public static int foregroundSizeStart;

    public static int foregroundSizeEnd;

    public static int defaultIconSize;

    public static int themedIconSizeStart;

    public static int themedIconSizeEnd;

    public static boolean lastFolded;

    /**
     * Picks the dimension name by device: fold hardware whose display remap is not disabled uses
     * the fold size, a tablet uses the tablet size, and anything else uses the default, all looked
     * up in the oplus package. An unknown name gives id 0, so the lookup throws NotFoundException
     * and falls back to the app's own default dimension.
     */
    public static int getIxbeVioSize(Resources resources) {
        try {
            if (hasFoldDisplay(resources) && !isFoldScreen())
                return resources.getDimensionPixelOffset(
                        getResourceId(resources, "ux_icon_default_size_fold", "dimen", "oplus"));
            if (isTablet().booleanValue())
                return resources.getDimensionPixelOffset(
                        getResourceId(resources, "ux_icon_default_size_tablet", "dimen", "oplus"));
            return resources.getDimensionPixelOffset(
                    getResourceId(resources, "ux_icon_default_size", "dimen", "oplus"));
        } catch (Resources.NotFoundException notFoundException) {
            Log.w("UxScreenUtil", "error: " + notFoundException);
            return resources.getDimensionPixelOffset(DimenIds.ixbeVioDefaultSize);
        }
    }

    public static int getIntegerId(Context context, String name) {
        return context.getResources().getIdentifier(name, "integer",
                context.getPackageName());
    }

    public static int getResourceId(Resources resources, String resName, String defType,
            String defPackage) {
        return resources.getIdentifier(resName, defType, defPackage);
    }

    public static void refreshIconSizes(Context context, boolean isOriginalIcon,
            boolean forceRefresh) {
        boolean folded = isFolded(context);
        // forceRefresh reloads unconditionally. Otherwise a change in fold state, or a
        // foregroundSizeStart still at 0, triggers loading.
        if (forceRefresh || folded != lastFolded || foregroundSizeStart == 0)
            loadIconSizes(context, isOriginalIcon);
    }

    /**
     * Works like refreshIconSizes, except that the original-icon choice comes from whether the
     * current theme flags disable UX icons.
     */
    public static void refreshIconSizesIfChanged(Context context, boolean change) {
        boolean isFolded = isFolded(context);
        if (change || (isFolded != lastFolded) || foregroundSizeStart == 0)
            loadIconSizes(context, !isIxbeVioSupported());
    }

    public static boolean isFoldScreen() {
        // True only when both the fold hardware feature and the disabled display-remap feature are
        // present. The answer is computed once.
        if (foldFeatureCache != -1)
            return (foldFeatureCache == 1);
        if (OplusFeatureConfigManager.getInstance().hasFeature("oplus.hardware.type.fold")
                && OplusFeatureConfigManager.getInstance()
                        .hasFeature("oplus.software.fold_remap_display_disabled")) {
            foldFeatureCache = 1;
        } else {
            foldFeatureCache = 0;
        }
        return (foldFeatureCache == 1);
    }

    public static boolean hasFoldDisplay(Resources resources) {
        // Resolution order: the framework's lid-fold config bool, if it exists and is true; then
        // tablets are ruled out; then the fold hardware feature decides.
        if (foldSupportCache != -1)
            return (foldSupportCache == 1);
        int configLidControlsDisplayFold = resources.getIdentifier("config_lidControlsDisplayFold",
                "bool", "android");
        if (configLidControlsDisplayFold > 0 &&
                resources.getBoolean(configLidControlsDisplayFold)) {
            foldSupportCache = 1;
        } else if (isTablet().booleanValue()) {
            foldSupportCache = 0;
        } else {
            foldSupportCache = OplusFeatureConfigManager.getInstance()
                    .hasFeature("oplus.hardware.type.fold") ? 1 : 0;
        }
        return (foldSupportCache == 1);
    }

    public static boolean isFolded(Context context) {
        if (!hasFoldDisplay(context.getResources()))
            return false;
        // The global folding-mode setting reads 0 when folded. Unset (-1) or any other value
        // counts as unfolded, and devices without a fold display are never folded.
        int folded = Settings.Global.getInt(context.getContentResolver(),
                "oplus_system_folding_mode", -1);
        return (folded == 0);
    }

    public static Boolean isTablet() {
        if (tabletFeatureCache != -1)
            return Boolean.valueOf((tabletFeatureCache == 1));
        tabletFeatureCache = OplusFeatureConfigManager.getInstance()
                .hasFeature("oplus.hardware.type.tablet") ? 1 : 0;
        return Boolean.valueOf((tabletFeatureCache == 1));
    }

    public static void loadIconSizes(Context context, boolean isOriginalIcon) {
        // Branch order matters: original icons win over the folded small-screen set, which wins
        // over the tablet set. lastFolded is stored even if a lookup throws, so a failed load is
        // retried only when forced or while foregroundSizeStart is still 0.
        boolean folded = isFolded(context);
        try {
            if (isOriginalIcon) {
                foregroundSizeStart = getIntegerId(context, "ux_foreground_size_start");
                foregroundSizeEnd = getIntegerId(context, "ux_foreground_size_end");
                themedIconSizeStart = getIntegerId(context, "ux_themed_icon_size_start");
                themedIconSizeEnd = getIntegerId(context, "ux_themed_icon_size_end");
                defaultIconSize = getIntegerId(context, "ux_themed_icon_size_default");
            } else if (folded && !isFoldScreen()) {
                foregroundSizeStart = getIntegerId(context,
                        "small_screen_foreground_size_start");
                foregroundSizeEnd = getIntegerId(context, "small_screen_foreground_size_end");
                themedIconSizeStart = getIntegerId(context,
                        "small_screen_ux_icon_size_start");
                themedIconSizeEnd = getIntegerId(context, "small_screen_ux_icon_size_end");
                defaultIconSize = getIntegerId(context, "small_screen_ux_icon_size_default");
            } else if (isTablet().booleanValue()) {
                foregroundSizeStart = getIntegerId(context, "pad_screen_foreground_size_start");
                foregroundSizeEnd = getIntegerId(context, "pad_screen_foreground_size_end");
                themedIconSizeStart = getIntegerId(context, "pad_screen_icon_size_start");
                themedIconSizeEnd = getIntegerId(context, "pad_screen_icon_size_end");
                defaultIconSize = getIntegerId(context, "pad_screen_icon_size_default");
            } else {
                foregroundSizeStart = getIntegerId(context, "ux_foreground_size_start");
                foregroundSizeEnd = getIntegerId(context, "ux_foreground_size_end");
                themedIconSizeStart = getIntegerId(context, "ux_icon_size_start");
                themedIconSizeEnd = getIntegerId(context, "ux_icon_size_end");
                defaultIconSize = getIntegerId(context, "ux_icon_size_default");
            }
        } catch (Exception exception) {
            Log.d("UxScreenUtil", "error: " + exception);
        }
        lastFolded = folded;
    }

    public static boolean isSystemColorFollowShielded(Context context) {
        return AppFeatureProviderUtils.e(
                context.getContentResolver(), "oplus.software.shielded.follows.system.color");
    }

    public static boolean isIxbeVioSupported() {
        try {
            // Returns true when the configuration or its extra part is missing, or when reading it
            // throws.
            Configuration cfg = config.ConfigurationApplier.getConfiguration();
            OplusBaseConfiguration config = OplusBaseConfiguration.of(cfg);
            if (config != null && config.getOplusExtraConfiguration() != null) {
                long themeFlag = config.getOplusExtraConfiguration().mThemeChangedFlags;
                // Bit 0x10 set in the theme flags disables UX icons.
                boolean supportIxbeVio = ((0x10L & themeFlag) == 0L);
                Log.d("supportIxbeVio",
                        "themeflag " + themeFlag + " is supportIxbeVio : " + supportIxbeVio);
                return supportIxbeVio;
            }
        } catch (Exception e) {
            Log.e("supportIxbeVio", "supportIxbeVio failed.Fail message is " + e.getMessage());
        }
        return true;
    }

    public static Object castIfInstance(Class<?> targetType, Object value) {
        // Returns value unchanged if it is an instance of targetType, otherwise null; a null value
        // or a null type gives null.
        if (targetType != null && targetType.isInstance(value))
            return value;
        return null;
    }
}
