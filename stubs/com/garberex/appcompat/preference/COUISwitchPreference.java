package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.SwitchPreferenceCompat;

/** Stand-in for the UI library's switch preference: androidx SwitchPreferenceCompat. */
public class COUISwitchPreference extends SwitchPreferenceCompat {
    public COUISwitchPreference(Context context) {
        super(context);
    }

    public COUISwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUISwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** setChecked. */
    public void Q0(boolean checked) {
        setChecked(checked);
    }

    /** isChecked. */
    public boolean P0() {
        return isChecked();
    }

    /** setEnabled. */
    public void u0(boolean enabled) {
        setEnabled(enabled);
    }
}
