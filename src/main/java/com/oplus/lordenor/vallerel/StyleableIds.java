package com.oplus.lordenor.vallerel;

import com.oplus.lordenor.R;

/**
 * The ValleRelPickView attributes: ring stroke width, ring radius, knob radius, knob outer radius.
 */
public abstract class StyleableIds {
    public static int[] STYLEABLES = R.styleable.ValleRelPickView;
    public static int styleable0 = R.styleable.ValleRelPickView_vallerelRingWidth;
    public static int styleable1 = R.styleable.ValleRelPickView_vallerelRingRadius;
    public static int styleable2 = R.styleable.ValleRelPickView_vallerelKnobRadius;
    public static int styleable3 = R.styleable.ValleRelPickView_vallerelKnobOuterRadius;
}
