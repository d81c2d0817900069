/*
 * Keeps a nested list's touch gesture from its parent until the movement shows which direction
 * dominates. On ACTION_DOWN, dispatchTouchEvent records the start point and forbids parent
 * interception. On each ACTION_MOVE it asks shouldIntercept, which compares the distances
 * travelled from that start point, and lets the parent intercept again when the answer is false.
 * downX and downY are the state shared by the two methods, so shouldIntercept only gives a
 * meaningful answer after a down event has been dispatched.
 */
package com.oplus.ixbevio.ui.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.COUIRecyclerView;

public class UxNestedRecyclerView extends COUIRecyclerView {
    public int touchSlop;
    public float downY;
    public float downX;
    /**
     * Mode 1 keeps vertical-dominant gestures. Any other value keeps the gesture unless the list
     * is idle and ratio * dx does not exceed dy.
     */
    public int interceptMode;
    public float ratio;

    public UxNestedRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UxNestedRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        this.interceptMode = 1;
        this.ratio=1.0f;
        this.downX = 0f;
        this.downY = 0f;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int actionMasked = event.getActionMasked();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                Log.d("UxNestedRecyclerView", "Action down");
                downX = event.getX();
                downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!shouldIntercept(event)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    // Returns true while this view should keep the gesture from its parent.
    public final boolean shouldIntercept(MotionEvent event) {
        float dx = Math.abs(event.getX() - this.downX);
        float dy = Math.abs(event.getY() - this.downY);
        // Movement under the slop on both axes can't be classified yet, so the child keeps it.
        if (dx < this.touchSlop && dy < this.touchSlop) {
            Log.d("UxNestedRecyclerView", "Smaller than touch slop, intercept");
            return true;
        }
        boolean intercept = true;
        float ratio = this.ratio;
        if (this.interceptMode == 1) {
            // Example: with ratio 1, dx 30 and dy 40, 40 > 30 holds and the gesture stays here.
            // With dx 50 it is released to the parent.
            intercept = ratio * dy > dx;
        } else if (getScrollState() == 0 && !(ratio * dx > dy)) {
            intercept = false;
        }
        Log.d("UxNestedRecyclerView", " x:" + dx + ", y: " + dy + ", ratio: " + ratio + ", result: " + intercept);
        return intercept;
    }

}
