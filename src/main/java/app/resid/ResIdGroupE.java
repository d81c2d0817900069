/*
 * Holds two mutable static int resource identifiers with non-consecutive values.
 */
package app.resid;

public abstract class ResIdGroupE {
    public static int resIdFirst = 0x7f110255;
    public static int resIdSecond = 0x7f110396;
}
