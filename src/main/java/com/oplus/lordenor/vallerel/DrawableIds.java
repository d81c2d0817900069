/*
 * Two drawable fields start with the same literal but are independent, so reassigning one leaves
 * the other unchanged.
 */
package com.oplus.lordenor.vallerel;

public abstract class DrawableIds {
    public static int packedDrawableRes = 2130837536;
    public static int loading_show = 2130837536;
}
