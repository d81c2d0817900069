/*
 * Holds two mutable static int resource identifiers with consecutive values.
 */
package app.resid;

public abstract class ResIdGroupD {

    public static int resIdFirst = 0x7f0c00b2;
    public static int resIdSecond = 0x7f0c00b3;
}
