/*
 * Text view whose measured width is shrunk to its widest laid-out line, keeping the height the
 * standard measurement gave.
 */
package com.oplus.ixbevio.ui.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

public class MeasureMultiLineWidthTextView extends AppCompatTextView {
    public MeasureMultiLineWidthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final float getMaxLineWidth(@NonNull Layout layout) {
        // Returns 0 when the layout has no lines.
        float maxWidth = 0.0f;
        int lineCount = layout.getLineCount();
        for (int index = 0; index < lineCount; index++) {
            maxWidth = Math.max(layout.getLineWidth(index), maxWidth);
        }
        return maxWidth;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getLayout() == null) {
            return;
        }
        // Rounds up so the last pixel of the widest line is not clipped: line widths of 120.3 and
        // 98.0 give 121.
        int maxWidth = (int) Math.ceil(getMaxLineWidth(getLayout()));
        int measuredHeight = getMeasuredHeight();
        setMeasuredDimension(maxWidth, measuredHeight);
    }
}
