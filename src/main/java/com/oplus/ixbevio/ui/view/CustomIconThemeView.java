/*
 * Relative layout that, after laying out its children, narrows the content view so it fits beside
 * the two side views with three spacings.
 */
package com.oplus.ixbevio.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.resources.DimenIds;
import app.resources.ViewIds;

public class CustomIconThemeView extends RelativeLayout {
    public View contentView;
    public View firstSideView;
    public View secondSideView;

    public CustomIconThemeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomIconThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        contentView = findViewById(ViewIds.content);
        firstSideView = findViewById(ViewIds.firstSide);
        secondSideView = findViewById(ViewIds.secondSide);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int contentWidth = contentView.getMeasuredWidth();
        // A zero width means the content view has not been measured yet, so nothing is adjusted.
        if (contentWidth <= 0) {
            return;
        }
        int firstWidth = firstSideView.getMeasuredWidth();
        int secondWidth = secondSideView.getMeasuredWidth();
        // For example, a 1000 px layout with 200 px and 150 px side views and 20 px spacing leaves
        // 1000 - 350 - 60 = 590 px, so a 700 px content view is set to 590.
        float availableWidth = getMeasuredWidth() - firstWidth - secondWidth
                - getContext().getResources().getDimension(DimenIds.themeItemSpacing) * 3;
        if (contentWidth > availableWidth) {
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            layoutParams.width = (int) availableWidth;
            // Setting new layout params requests another measure and layout pass with the reduced
            // width.
            contentView.setLayoutParams(layoutParams);
        }
    }
}
