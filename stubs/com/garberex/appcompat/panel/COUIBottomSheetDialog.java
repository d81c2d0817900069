package com.garberex.appcompat.panel;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Stand-in for the UI library's bottom-sheet dialog: material's BottomSheetDialog whose sheet is
 * driven by a COUIBottomSheetBehavior (returned by o()), with the minified members called.
 */
public class COUIBottomSheetDialog extends BottomSheetDialog {
    private final COUIBottomSheetBehavior<View> behavior = new COUIBottomSheetBehavior<>();
    private View sheet;
    private int panelWidth = ViewGroup.LayoutParams.MATCH_PARENT;

    public COUIBottomSheetDialog(Context context, int theme) {
        super(context, theme);
        behavior.setPeekHeight(BottomSheetBehavior.PEEK_HEIGHT_AUTO);
        behavior.setHideable(true);
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    cancel();
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        attachBehavior((View) view.getParent());
    }

    @Override
    public void setContentView(int layoutResId) {
        setContentView(getLayoutInflater().inflate(layoutResId, null));
    }

    /** Puts this dialog's behaviour on the sheet that holds the content. */
    private void attachBehavior(View sheetView) {
        if (sheetView != null && sheetView.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            sheet = sheetView;
            ((CoordinatorLayout.LayoutParams) sheet.getLayoutParams()).setBehavior(behavior);
            applyWidth();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (behavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /** The sheet's behaviour. */
    public BottomSheetBehavior<View> o() {
        return behavior;
    }

    /** Sheet width in pixels (the sheet stays centred). */
    public void L2(int width) {
        panelWidth = width;
        applyWidth();
    }

    private void applyWidth() {
        if (sheet != null) {
            sheet.getLayoutParams().width = panelWidth;
            sheet.requestLayout();
        }
    }

    /** Navigation bar colour of the dialog's window. */
    public void s2(int color) {
        Window window = getWindow();
        if (window != null) {
            window.setNavigationBarColor(color);
        }
    }

    /** Background colour of the sheet. */
    public void z2(int color) {
        if (sheet != null) {
            sheet.setBackground(new ColorDrawable(color));
        }
    }

    /** Display option the callers set; its effect is not shown by any call site, so it has none here. */
    public void I2(boolean enabled) {
    }

    /** Display option the callers set; its effect is not shown by any call site, so it has none here. */
    public void o2(boolean enabled) {
    }

    /** Display option the callers set; its effect is not shown by any call site, so it has none here. */
    public void O2() {
    }

    /** Re-lays the sheet after a configuration change. */
    public void e3(Configuration configuration) {
        applyWidth();
    }

    /** Dismisses the dialog (with or without the closing animation). */
    public void R0(boolean animate) {
        dismiss();
    }
}
