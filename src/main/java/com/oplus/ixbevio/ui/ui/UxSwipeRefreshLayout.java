/*
 * Stacks the grid and a footer vertically and tracks a load-more flag. Callers set the flag with
 * startLoadMore and clear it with finishLoadMore, which also hides the footer. setFootView
 * replaces any earlier footer and adds the new one, hidden, at the end of the stack, with its
 * height taken from the footer-height dimension.
 */
package com.oplus.ixbevio.ui.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The icon page's pull-up "load more" layout: its content (the icon grid) above a footer view that
 * shows while more icons load. R is the footer's height.
 */
public class UxSwipeRefreshLayout extends LinearLayout {
    public int R;
    private View mFootView;
    private boolean mLoadingMore;
    private boolean mCanRefresh = true;
    private int mRefreshStyle;

    public UxSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // This is read once at construction, and each footer added later takes this height.
        R = getResources().getDimensionPixelSize(app.resources.DimenIds.footerHeight);
    }

    public void setRefreshStyle(int style) {
        mRefreshStyle = style;
    }

    public void setCanRefresh(boolean canRefresh) {
        mCanRefresh = canRefresh;
    }

    public void setFootView(View footView) {
        if (mFootView != null) {
            removeView(mFootView);
        }
        mFootView = footView;
        // The footer starts hidden and shows only when a caller sets its visibility.
        footView.setVisibility(GONE);
        addView(footView, new LayoutParams(LayoutParams.MATCH_PARENT, R));
    }

    /**
     * This reports the same flag as isLoadingMore, because there is no separate refresh state.
     */
    public boolean isRefreshing() {
        return mLoadingMore;
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    public void startLoadMore() {
        mLoadingMore = true;
    }

    public void finishLoadMore() {
        mLoadingMore = false;
        setmFootViewVisibility(GONE);
    }

    public void setmFootViewVisibility(int visibility) {
        if (mFootView != null) {
            mFootView.setVisibility(visibility);
        }
    }
}
