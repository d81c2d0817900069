package themeutil;

import android.content.Context;

import com.oplus.util.OplusContextUtil;

/** Stand-in for the UI library's theme attribute helper: the same lookup as the system's OplusContextUtil. */
public final class AttrUtils {
    private AttrUtils() {
    }

    public static int getAttrColor(Context context, int attr) {
        return OplusContextUtil.getAttrColor(context, attr);
    }
}
