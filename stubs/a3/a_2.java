package a3;

import android.content.Context;
import android.content.res.Configuration;

/** Stand-in for the UI library's dark-mode helper (minified name kept as the code calls it). */
public final class a_2 {
    private a_2() {
    }

    /** Whether the context shows night mode. */
    public static boolean a(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }
}
