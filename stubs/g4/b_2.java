package g4;

import com.oplus.wrapper.os.SystemProperties;

/** Stand-in for the UI library's OS-level helper (minified name kept as the code calls it). */
public final class b_2 {
    private b_2() {
    }

    /** The UI library's OS level from its system property; 0 when the device sets none. */
    public static int c() {
        return SystemProperties.getInt("ro.build.version.oplus.api", 0);
    }
}
