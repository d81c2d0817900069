package com.garberex.appcompat.panel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garberex.appcompat.toolbar.COUIToolbar;

/**
 * Stand-in for the UI library's panel fragment: a Fragment whose view is a vertical layout of a
 * drag handle, a toolbar and a content frame; onShow/onHide follow the panel's resume/pause.
 */
public class COUIPanelFragment extends Fragment {
    private LinearLayout draggableLinearLayout;
    private View dragView;
    private COUIToolbar toolbar;
    private FrameLayout contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        draggableLinearLayout = new LinearLayout(requireContext());
        draggableLinearLayout.setOrientation(LinearLayout.VERTICAL);
        dragView = new View(requireContext());
        dragView.setBackgroundColor(0x33000000);
        LinearLayout.LayoutParams dragParams =
                new LinearLayout.LayoutParams((int) (32 * density), (int) (4 * density));
        dragParams.gravity = android.view.Gravity.CENTER_HORIZONTAL;
        dragParams.topMargin = (int) (8 * density);
        draggableLinearLayout.addView(dragView, dragParams);
        toolbar = new COUIToolbar(requireContext());
        draggableLinearLayout.addView(toolbar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView = new FrameLayout(requireContext());
        draggableLinearLayout.addView(contentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return draggableLinearLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        onShow(Boolean.TRUE);
    }

    @Override
    public void onPause() {
        onHide(Boolean.FALSE);
        super.onPause();
    }

    /** Sets up the panel's views; subclasses add theirs. */
    public void initView(View rootView) {
    }

    /** Called when the panel comes into view. */
    public void onShow(Boolean isShowOnFirstPanel) {
    }

    /** Called when the panel leaves view. */
    public void onHide(Boolean isShowOnFirstPanel) {
    }

    public View getDragView() {
        return dragView;
    }

    public COUIToolbar getToolbar() {
        return toolbar;
    }

    public View getContentView() {
        return contentView;
    }

    public View getDraggableLinearLayout() {
        return draggableLinearLayout;
    }

    /** Key listener of the sheet dialog that hosts this panel. */
    public void setDialogOnKeyListener(DialogInterface.OnKeyListener listener) {
        Fragment parent = getParentFragment();
        if (parent instanceof DialogFragment && ((DialogFragment) parent).getDialog() != null) {
            ((DialogFragment) parent).getDialog().setOnKeyListener(listener);
        }
    }
}
