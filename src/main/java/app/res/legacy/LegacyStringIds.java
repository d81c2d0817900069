/*
 * Holds eight int ID values as non-final public static fields, in ascending order, read at run
 * time rather than inlined.
 */
package app.res.legacy;

public abstract class LegacyStringIds {
    public static int legacyStringId1 = 2131755069;
    public static int legacyStringId2 = 2131755076;
    public static int legacyStringId3 = 2131755655;
    public static int legacyStringId4 = 2131755656;
    public static int legacyStringId5 = 2131755657;
    public static int legacyStringId6 = 2131755658;
    public static int legacyStringId7 = 2131755667;
    public static int legacyStringId8 = 2131755668;
}
