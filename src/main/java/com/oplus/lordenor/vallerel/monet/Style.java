/*
 * Lists ten colour scheme styles; declaration order fixes each constant's ordinal.
 */
package com.oplus.lordenor.vallerel.monet;

public enum Style {
    SPRITZ,
    TONAL_SPOT,
    VIBRANT,
    EXPRESSIVE,
    RAINBOW,
    FRUIT_SALAD,
    CONTENT,
    MONOCHROMATIC,
    CLOCK,
    CLOCK_VIBRANT
}
