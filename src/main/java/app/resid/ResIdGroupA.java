/*
 * Holds one mutable static int resource identifier and nothing else.
 */
package app.resid;

public abstract class ResIdGroupA {
    public static int resIdFirst = 0x7f040388;
}
