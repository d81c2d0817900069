package app.ixbevio;

import android.content.Context;

import com.oplus.lordenor.R;

import java.util.Arrays;

/** Packages whose pack-mapped icons are built without the dark filter. */
public final class PackageThemeUtils {
    private PackageThemeUtils() {
    }

    public static boolean isPackageExcluded(String packageName, Context context) {
        return Arrays.asList(context.getResources().getStringArray(R.array.ixbevio_excluded_packages))
                .contains(packageName);
    }
}
