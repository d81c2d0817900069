/*
 * A ScrollView whose touch scrolling can be switched off through setCanScroll. While canScroll is
 * false, onTouchEvent reports every event as handled without passing it to ScrollView, so drags
 * don't scroll the content.
 */
package com.oplus.ixbevio.ui.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class UxScrollView extends ScrollView {

    public boolean canScroll = true;

    public UxScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UxScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (canScroll) {
            return super.onTouchEvent(ev);
        }
        return true;
    }

    public void setCanScroll(boolean enable) {
        this.canScroll = enable;
    }
}
