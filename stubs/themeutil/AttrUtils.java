package themeutil;

import android.content.Context;
import android.content.res.TypedArray;

/** Stand-in for the UI library's theme attribute helper: the colour an attribute gives in the context's theme. */
public final class AttrUtils {
    private AttrUtils() {
    }

    public static int getAttrColor(Context context, int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColor(0, 0);
        } finally {
            array.recycle();
        }
    }
}
