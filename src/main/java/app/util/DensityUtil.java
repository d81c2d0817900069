package app.util;

/**
 * Icon sizes are kept in hundredths of a dp (5600 = 56 dp): dpToPx turns such a size into pixels at
 * a density, scale turns pixels back into it.
 */
public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dpToPx(float density, int size) {
        return Math.round(size * density / 100f);
    }

    public static int scale(float density, int px) {
        return Math.round(px * 100f / density);
    }
}
