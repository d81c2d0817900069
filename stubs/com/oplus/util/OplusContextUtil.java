package com.oplus.util;

import android.content.Context;
import android.content.res.TypedArray;

/** Stand-in for the system's context helper: a colour attribute of the context's theme. */
public final class OplusContextUtil {
    private OplusContextUtil() {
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
