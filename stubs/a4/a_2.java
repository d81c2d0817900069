package a4;

import android.content.Context;
import android.util.TypedValue;

/** Stand-in for the UI library's theme helper (minified name). */
public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    public static a_2 h() {
        return INSTANCE;
    }

    /** Whether the context's theme gives the accent colour (w8.c_2.w) that icons are tinted with. */
    public boolean m(Context context) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(w8.c_2.w, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }
}
