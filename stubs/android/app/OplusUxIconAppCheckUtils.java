// Stand-in for the system's check of preset apps (android.app.OplusUxIconAppCheckUtils): a package
// is preset when the system image installed it.
package android.app;

import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

public class OplusUxIconAppCheckUtils {
    public static boolean isPresetApp(Resources res, String packageName) {
        Application app = ActivityThread.currentApplication();
        try {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (Exception e) {
            return false;
        }
    }
}
