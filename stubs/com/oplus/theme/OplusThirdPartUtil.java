// Stand-in for the system's theme file reader (com.oplus.theme.OplusThirdPartUtil): images of the
// applied theme, read from /data/theme/<user>/<part>/<name> when a theme has put them there.
package com.oplus.theme;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.File;

public class OplusThirdPartUtil {
    public static final String ZIPLAUNCHER = "com.oplus.launcher";

    public static Drawable getLauncherDrawableByNameForUser(Resources res, String name, int userId) {
        return getDrawableByNameForUser(res, name, ZIPLAUNCHER, userId);
    }

    public static Drawable getDrawableByNameForUser(Resources res, String name, String part, int userId) {
        File file = new File("/data/theme/" + userId + "/" + part + "/" + name);
        return file.isFile() ? Drawable.createFromPath(file.getPath()) : null;
    }
}
