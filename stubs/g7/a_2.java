package g7;

import android.content.res.Configuration;
import android.content.res.OplusBaseConfiguration;

/** Stand-in for the UI library's configuration helper (minified name). */
public final class a_2 {
    private a_2() {
    }

    /** The theme-changed flags that the configuration carries. */
    public static long b(Configuration configuration) {
        return OplusBaseConfiguration.of(configuration).mOplusExtraConfiguration.mThemeChangedFlags;
    }
}
