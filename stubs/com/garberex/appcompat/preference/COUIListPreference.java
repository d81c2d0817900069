package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

/** Stand-in for the UI library's list preference: androidx ListPreference. */
public class COUIListPreference extends ListPreference {
    public COUIListPreference(Context context) {
        super(context);
    }

    public COUIListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the chosen entry's text (as the summary). */
    public void m1(CharSequence text) {
        setSummary(text);
    }
}
