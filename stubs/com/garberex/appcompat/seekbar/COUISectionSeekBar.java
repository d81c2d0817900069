package com.garberex.appcompat.seekbar;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for the UI library's section seek bar: a COUISeekBar that moves in whole steps (one per section). */
public class COUISectionSeekBar extends COUISeekBar {
    public COUISectionSeekBar(Context context) {
        super(context);
    }

    public COUISectionSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUISectionSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
