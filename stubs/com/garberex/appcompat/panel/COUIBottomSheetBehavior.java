package com.garberex.appcompat.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/** Stand-in for the UI library's bottom-sheet behaviour: material's BottomSheetBehavior under the minified names called. */
public class COUIBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public COUIBottomSheetBehavior() {
        super();
    }

    public COUIBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the sheet state (a BottomSheetBehavior.STATE_* value). */
    public void d1(int state) {
        setState(state);
    }

    /** Adds a slide/state callback. */
    public void L0(final i_2 callback) {
        addBottomSheetCallback(new BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                callback.b(bottomSheet, newState);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                callback.a(bottomSheet, slideOffset);
            }
        });
    }

    /** Sets the half-expanded height as a fraction of the parent's height (kept inside (0, 1)). */
    public void Y(float ratio) {
        setHalfExpandedRatio(Math.max(0.01f, Math.min(ratio, 0.99f)));
    }

    /** Sets which properties are kept across a saved state. */
    public void a1(int flags) {
        setSaveFlags(flags);
    }

    /** Whether dragging down may hide (and so dismiss) the sheet. */
    public void U(boolean hideable) {
        setHideable(hideable);
    }

    /** Whether a hiding sheet skips the collapsed state. */
    public void W(boolean skipCollapsed) {
        setSkipCollapsed(skipCollapsed);
    }

    /** Whether the expanded sheet is as tall as its content. */
    public void f0(boolean fitToContents) {
        setFitToContents(fitToContents);
    }

    /** Callback for sheet movement: a = slide offset, b = new state. */
    public abstract static class i_2 {
        public abstract void a(View bottomSheet, float slideOffset);

        public abstract void b(View bottomSheet, int newState);
    }
}
