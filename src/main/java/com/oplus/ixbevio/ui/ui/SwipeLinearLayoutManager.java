package com.oplus.ixbevio.ui.ui;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/** The icon page's grid, which knows the pull-up layout around it. */
public class SwipeLinearLayoutManager extends GridLayoutManager {
    private UxSwipeRefreshLayout mSwipeRefreshLayout;

    public SwipeLinearLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setSwipeRefreshLayout(UxSwipeRefreshLayout layout) {
        mSwipeRefreshLayout = layout;
    }
}
