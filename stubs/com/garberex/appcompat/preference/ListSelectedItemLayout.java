package com.garberex.appcompat.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** Stand-in for the UI library's list item layout: a RelativeLayout whose pressed/selected background is set by the caller. */
public class ListSelectedItemLayout extends RelativeLayout {
    public ListSelectedItemLayout(Context context) {
        super(context);
    }

    public ListSelectedItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListSelectedItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The item's background (a state list that shows the press). */
    public void setBackgroundAnimationDrawable(Drawable drawable) {
        setBackground(drawable);
    }
}
