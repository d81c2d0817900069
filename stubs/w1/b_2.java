package w1;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the settings library's entrance helper (minified name kept as the code calls it): it
 * keeps the entrances that apps add to the settings list and answers them back.
 */
public final class b_2 {
    public static final List<a_2> ENTRANCES = new ArrayList<>();

    private b_2() {
    }

    /** Adds (or replaces) the entrance; returns its uri. */
    public static synchronized Uri c(Context context, a_2 info) {
        a(context, info.packageName);
        ENTRANCES.add(info);
        return Uri.parse("content://com.android.settings.entrance/" + info.packageName + "/" + info.key);
    }

    /** Removes the entrances of the package; returns how many there were. */
    public static synchronized int a(Context context, String packageName) {
        int before = ENTRANCES.size();
        ENTRANCES.removeIf(info -> info.packageName.equals(packageName));
        return before - ENTRANCES.size();
    }
}
