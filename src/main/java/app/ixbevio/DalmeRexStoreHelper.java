/*
 * Finds which theme store app is installed and opens its icon-style screen, asking the user to
 * re-enable the store first if it is disabled. startMoreIconActivity is the entry point:
 * canHandleIntent confirms that the chosen store package resolves the action, then the store's
 * enabled flag decides between startThemeStoreActivity and showEnableDialog, whose positive button
 * enables the package and then launches. getThemeStorePackage is recomputed on every call, so each
 * step probes the installed packages again rather than sharing one stored choice.
 */
package app.ixbevio;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.dialog.AlertDialogBuilder;
import app.resources.StringIds;

import java.util.List;

public abstract class DalmeRexStoreHelper {
    public static final String ACTION_MORE_ICON = "com.oplus.themestore.action.icon";

    public static final String ACTION_THEME_STORE = "com.nearme.themespace.SET_THEME";

    public static final String EXTRA_FROM_TAG = "extra_from_tag";

    public static final String EXTRA_FROM_VALUE = "extra_from_uxiconstyle";

    public static final String EXTRA_FROM_VALUE_LORDENOR = "extra_from_lordenor";

    public static final String PACKAGE_HEYTAP = "com.heytap.themestore";

    public static final String PACKAGE_THEMESPACE = "com.nearme.themespace";

    public static final String PACKAGE_THEMESTORE = "com.nearme.themestore";

    public static final String PACKAGE_THEMESTORE_OVERSEA = "com.oplus.themestore";

    public static final String TAG = "DalmeRexStoreHelper";

    /**
     * Probes the four known store packages in a fixed priority order and returns the first
     * installed one, or null when none is. For example, with only the oversea and themespace
     * packages present, the oversea one wins because it is checked first.
     */
    public static String getThemeStorePackage(Context context) {
        String packageName = PACKAGE_HEYTAP;
        if (!isPackageInstalled(context, PACKAGE_HEYTAP))
            if (isPackageInstalled(context, PACKAGE_THEMESTORE_OVERSEA)) {
                packageName = PACKAGE_THEMESTORE_OVERSEA;
            } else if (isPackageInstalled(context, PACKAGE_THEMESPACE)) {
                packageName = PACKAGE_THEMESPACE;
            } else if (isPackageInstalled(context, PACKAGE_THEMESTORE)) {
                packageName = PACKAGE_THEMESTORE;
            } else {
                packageName = null;
            }
        return packageName;
    }

    /**
     * True only when the action is non-empty, a store package is installed and at least one
     * activity resolving the action belongs to that package. An activity from another app offering
     * the same action does not count.
     */
    public static boolean canHandleIntent(Context context, String action) {
        if (TextUtils.isEmpty(action))
            return false;
        Intent intent = new Intent(action);
        String themePackage = getThemeStorePackage(context);
        if (TextUtils.isEmpty(themePackage))
            return false;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null)
            return false;
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0x200);
        if (resolveInfos == null || resolveInfos.size() == 0)
            return false;
        boolean canHandleIntent = false;
        // Entries without activityInfo are skipped, and the loop stops at the first activity owned
        // by the store package.
        for (ResolveInfo resolveInfo : resolveInfos) {
            if (resolveInfo.activityInfo != null && TextUtils.equals(resolveInfo.activityInfo.packageName, themePackage)) {
                canHandleIntent = true;
                break;
            }
        }
        return canHandleIntent;
    }

    /**
     * A package the package manager cannot find reports false instead of throwing.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 256);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Runs from the enable dialog's positive button. It turns the store package on without killing
     * it, then opens the icon screen.
     */
    public static void enableAndOpenThemeStore(PackageManager packageManager, String packageName, Context context, DialogInterface dialog, int which) {
        try {
            // Enabling can fail, for example without the needed permission. The error is
            // logged, and the store is not launched.
            packageManager.setApplicationEnabledSetting(packageName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            Log.d(TAG, "setApplicationEnable: error:" + e.getMessage());
            return;
        }
        startThemeStoreActivity(context, ACTION_MORE_ICON);
    }

    /**
     * The store's label fills both the title and the message format strings. Cancelable is turned
     * off after show(), so the dialog closes only through its two buttons, and the negative one
     * just dismisses it.
     */
    public static void showEnableDialog(Context context, String packageName, ApplicationInfo applicationInfo) {
        PackageManager packageManager = context.getPackageManager();
        CharSequence label = applicationInfo.loadLabel(packageManager);
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        AlertDialog alertDialog = builder.setTitle(context.getString(StringIds.enableThemeStoreTitle, label)).setMessage(context.getString(StringIds.enableThemeStoreMessage, label))
                .setPositiveButton(StringIds.enableButton,
                        (dialogInterface, which) -> enableAndOpenThemeStore(packageManager, packageName, context, dialogInterface, which))
                .setNegativeButton(StringIds.cancelButton, (dialogInterface, which) -> dismissDialog(dialogInterface, which)).show();
        alertDialog.setCancelable(false);
        View messageView = alertDialog.findViewById(android.R.id.message);
        if (messageView instanceof TextView)
            ((TextView) messageView).setGravity(8388627);
    }

    /**
     * The checks run in order: the action must resolve into the store, then the store's
     * ApplicationInfo decides between prompting to enable it and launching directly. Missing
     * application info is only logged.
     */
    public static void startMoreIconActivity(Context context) {
        if (!canHandleIntent(context, ACTION_MORE_ICON)) {
            Log.d(TAG, "startMoreIconActivity error: intent not exist.");
            return;
        }
        String packageName = getThemeStorePackage(context);
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0x200);
            if (!applicationInfo.enabled) {
                showEnableDialog(context, applicationInfo.packageName, applicationInfo);
            } else {
                startThemeStoreActivity(context, ACTION_MORE_ICON);
            }
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            Log.e(TAG, "startMoreIconActivity error: applicationInfo not exist.");
        }
    }

    /**
     * Targets the store package explicitly and tags the launch with the fixed source value and the
     * caller's package name. FLAG_ACTIVITY_NEW_TASK lets the launch work from a context that is
     * not an Activity.
     */
    public static void startThemeStoreActivity(Context context, String action) {
        String targetPackageName = getThemeStorePackage(context);
        Intent intent = new Intent(action);
        intent.setPackage(targetPackageName);
        intent.putExtra(EXTRA_FROM_TAG, EXTRA_FROM_VALUE);
        intent.putExtra("from", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Serves as the negative button handler; which is ignored.
     */
    public static void dismissDialog(DialogInterface dismissInterface, int which) {
        dismissInterface.dismiss();
    }
}
