package com.garberex.appcompat.panel;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

/**
 * Stand-in for the UI library's bottom-sheet dialog fragment (minified name): a DialogFragment
 * whose dialog is a c_2 sheet holding one panel fragment at a time.
 */
public class d_2 extends DialogFragment {
    private FrameLayout container;
    private Fragment pendingPanel;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new c_2(requireContext(), getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        container = new FrameLayout(requireContext());
        container.setId(View.generateViewId());
        return container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (pendingPanel != null) {
            Fragment panel = pendingPanel;
            pendingPanel = null;
            Z(panel);
        }
    }

    /**
     * Shows the panel in the sheet; a panel already shown is kept as it is (hidden and paused, its
     * view and state alive) to come back to with T().
     */
    public void Z(Fragment panel) {
        if (container == null) {
            pendingPanel = panel;
            return;
        }
        Fragment shown = getChildFragmentManager().findFragmentById(container.getId());
        androidx.fragment.app.FragmentTransaction transaction =
                getChildFragmentManager().beginTransaction().add(container.getId(), panel);
        if (shown != null) {
            transaction.hide(shown).setMaxLifecycle(shown, Lifecycle.State.STARTED).addToBackStack(null);
        }
        transaction.commit();
    }

    /** Goes back to the previous panel. */
    public void T() {
        if (container != null) {
            getChildFragmentManager().popBackStack();
        }
    }

    /** Sets the panel's height in pixels. */
    public void b0(int height) {
        if (container != null) {
            ViewGroup.LayoutParams params = container.getLayoutParams();
            if (params != null) {
                params.height = height;
                container.setLayoutParams(params);
            }
        }
    }

    /** The sheet dialog. */
    public Dialog t() {
        return getDialog();
    }

    /** Closes the sheet. */
    public void q() {
        dismissAllowingStateLoss();
    }
}
