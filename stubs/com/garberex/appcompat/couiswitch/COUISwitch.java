package com.garberex.appcompat.couiswitch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;

import androidx.appcompat.widget.SwitchCompat;

/** Stand-in for the UI library's switch: a SwitchCompat that can give haptic feedback when toggled. */
public class COUISwitch extends SwitchCompat {
    private boolean tactileFeedback;

    public COUISwitch(Context context) {
        super(context);
    }

    public COUISwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUISwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Whether toggling gives haptic feedback. */
    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    @Override
    public void toggle() {
        super.toggle();
        if (tactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        }
    }
}
