/*
 * Resolves one theme attribute to a colour, or to the default when it is unset, and recycles the
 * TypedArray in finally even if getColor throws.
 */
package theme;

import android.content.Context;
import android.content.res.TypedArray;

/** Colours from the context's theme attributes. */
public final class AttrUtils {
    private AttrUtils() {
    }

    public static int getThemeColor(Context context, int attr, int defaultColor) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, defaultColor);
        } finally {
            a.recycle();
        }
    }
}
