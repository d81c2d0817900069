/*
 * Holds a single theme layout identifier as a mutable fixed integer literal.
 */
package com.oplus.lordenor.vallerel;

public abstract class ThemeLayoutIds {
    public static int themeLayoutRes = 2130903049;
}
