package android.content.om;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the device's overlay manager extension. It keeps, per user, which language or
 * app-name overlays are enabled (by the path given) and answers them back; "disable_" followed by
 * a package name turns off the overlays of that package.
 */
public class OplusOverlayManager {
    private static final String DISABLE_PREFIX = "disable_";
    private static final Map<Integer, Map<String, String>> ENABLED = new HashMap<>();

    /** Enables the overlay at path for the user, or disables "disable_<package>". */
    public void setLanguageEnable(String path, int userId) {
        synchronized (ENABLED) {
            Map<String, String> enabled = ENABLED.computeIfAbsent(userId, id -> new HashMap<>());
            if (path.startsWith(DISABLE_PREFIX)) {
                String packageName = path.substring(DISABLE_PREFIX.length());
                enabled.values().removeIf(packageName::equals);
                enabled.remove(packageName);
            } else {
                enabled.put(path, packageOf(path));
            }
        }
    }

    /** The paths of the overlays enabled for the user. */
    public static Set<String> getEnabledOverlays(int userId) {
        synchronized (ENABLED) {
            Map<String, String> enabled = ENABLED.get(userId);
            return enabled == null ? new LinkedHashSet<>() : new LinkedHashSet<>(enabled.keySet());
        }
    }

    private static String packageOf(String path) {
        android.app.Application app = android.app.ActivityThread.currentApplication();
        android.content.pm.PackageInfo info = app == null ? null
                : app.getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null ? path : info.packageName;
    }
}
