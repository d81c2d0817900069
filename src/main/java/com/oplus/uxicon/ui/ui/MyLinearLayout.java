/*
 * A LinearLayout that can keep touches from its children.
 */
package com.oplus.uxicon.ui.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/** A row whose children take touches only once they are made touchable. */
public class MyLinearLayout extends LinearLayout {
    private boolean childViewTouchable = true;

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildViewTouchable(boolean touchable) {
        this.childViewTouchable = touchable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // False intercepts every event, so the layout takes the gesture itself. True leaves the
        // choice to LinearLayout's normal interception.
        return !childViewTouchable || super.onInterceptTouchEvent(ev);
    }
}
