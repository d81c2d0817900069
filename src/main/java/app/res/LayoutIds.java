/*
 * Holds int ID values as non-final public static fields, read at run time by other code rather
 * than inlined as constants.
 */
package app.res;

public abstract class LayoutIds {
    public static int layoutLoA = 2131492864;
    public static int layoutLoB = 2131492866;
    public static int layoutLoC = 2131492867;
    public static int layoutLoD = 2131492869;
    public static int layoutLoE = 2131492875;
    public static int layoutLoF = 2131492876;
    public static int layoutLoG = 2131492877;
    public static int layoutLoH = 2131492878;
    public static int layoutLoI = 2131492879;
    public static int layoutLoJ = 2131492880;
    public static int layoutLoK = 2131492881;
    public static int layoutLoL = 2131492882;
    public static int layoutLoM = 2131492883;
    public static int layoutLoN = 2131492885;
    public static int layoutLoO = 2131492886;
    public static int layoutLoP = 2131492887;
    public static int layoutLoQ = 2131492888;
    public static int layoutLoR = 2131492889;
    /**
     * Values rise down the list; this last one sits far above the rest, 299 past layoutLoR.
     */
    public static int layoutLoS = 2131493188;
}
