package com.garberex.appcompat.indicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/** Stand-in for the UI library's page indicator: a row of dots, the current page's dot dark. */
public class COUIPageIndicator extends LinearLayout {
    private int current;

    public COUIPageIndicator(Context context) {
        this(context, null);
    }

    public COUIPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Number of pages (dots). */
    public void setDotsCount(int count) {
        removeAllViews();
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        showPage(Math.min(current, Math.max(count - 1, 0)));
    }

    /** The pager's scroll state changed. */
    public void t(int state) {
    }

    /** A page became selected. */
    public void v(int position) {
        showPage(position);
    }

    /** The pager scrolled; the dot of the page that covers most of the screen is shown. */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        showPage(positionOffset > 0.5f ? position + 1 : position);
    }

    private void showPage(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.DKGRAY : Color.LTGRAY);
            getChildAt(i).setBackground(dot);
        }
    }
}
