// Stand-in for the system's theme icon list (com.oplus.theme.OplusAppIconInfo): the packages that
// the applied theme has icons for, one "<package>=<icon name>" line each in
// /data/theme/<user>/icons/icons.txt (none without a theme).
package com.oplus.theme;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class OplusAppIconInfo {
    private static final List<String> sPackages = new ArrayList<>();
    private static final List<String> sNames = new ArrayList<>();

    public static synchronized void parseIconXmlForUser(int userId) {
        sPackages.clear();
        sNames.clear();
        File file = new File("/data/theme/" + userId + "/icons/icons.txt");
        try {
            if (!file.isFile()) return;
            for (String line : Files.readAllLines(file.toPath())) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    sPackages.add(line.substring(0, eq).trim());
                    sNames.add(line.substring(eq + 1).trim());
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static synchronized int indexOfPackageName(String packageName) {
        return sPackages.indexOf(packageName);
    }

    public static synchronized String getIconName(int index) {
        return sNames.get(index);
    }
}
