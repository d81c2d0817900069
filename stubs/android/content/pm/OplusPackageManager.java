// Stand-in for the system's package-manager extension (android.content.pm.OplusPackageManager):
// the installed icon packs, i.e. the packages with an activity for the launcher-themes action.
package android.content.pm;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class OplusPackageManager {
    public static final String ACTION_ICON_PACK = "org.adw.launcher.THEMES";
    private final Context context;

    public OplusPackageManager(Context context) {
        this.context = context;
    }

    public ArrayList<ApplicationInfo> getIconPackList() {
        ArrayList<ApplicationInfo> packs = new ArrayList<>();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(new Intent(ACTION_ICON_PACK), 0)) {
            packs.add(info.activityInfo.applicationInfo);
        }
        return packs;
    }
}
