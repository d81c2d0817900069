package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for the UI library's app bar with a divider (placed in material's package): an AppBarLayout. */
public class COUIDividerAppBarLayout extends AppBarLayout {
    public COUIDividerAppBarLayout(Context context) {
        super(context);
    }

    public COUIDividerAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIDividerAppBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
