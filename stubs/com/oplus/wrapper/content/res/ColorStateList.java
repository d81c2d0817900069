package com.oplus.wrapper.content.res;

/** Stand-in for the system's ColorStateList wrapper: reads the colours of a ColorStateList. */
public final class ColorStateList {
    private final android.content.res.ColorStateList target;

    public ColorStateList(android.content.res.ColorStateList target) {
        this.target = target;
    }

    public int[] getColors() {
        return target.getColors();
    }
}
