/*
 * Builds its single-line field once in the constructor; setMaxCount replaces all of the field's
 * input filters with one length filter.
 */
package com.garberex.appcompat.edittext;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** Stand-in for the UI library's input view: a layout holding one COUIEditText with a length limit. */
public class COUIInputView extends LinearLayout {
    private final COUIEditText editText;

    public COUIInputView(Context context) {
        this(context, null);
    }

    public COUIInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        editText = new COUIEditText(context);
        editText.setSingleLine(true);
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Longest text the field takes. */
    public void setMaxCount(int maxCount) {
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxCount)});
    }

    public COUIEditText getEditText() {
        return editText;
    }
}
