/*
 * Holds three int ID values as non-final public static fields.
 */
package app.res.legacy;

public abstract class LegacyLayoutIds {
    public static int legacyLayoutId1 = 2131492901;
    public static int legacyLayoutId2 = 2131493219;
    public static int legacyLayoutId3 = 2131493220;
}
