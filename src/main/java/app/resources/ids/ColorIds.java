/*
 * Holds six color ids as mutable static ints that rise with the letter, from 2131101970 at A to
 * 2131102481 at F.
 */
package app.resources.ids;

/**
 * android color resource ids
 */
public abstract class ColorIds {
    public static int colorIdA = 2131101970;

    public static int colorIdB = 2131102429;

    public static int colorIdC = 2131102454;

    public static int colorIdD = 2131102477;

    public static int colorIdE = 2131102478;

    public static int colorIdF = 2131102481;
}
