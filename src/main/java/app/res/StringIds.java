/*
 * Holds int ID values as non-final public static fields, read at run time by other code and open
 * to reassignment.
 */
package app.res;

public abstract class StringIds {
    public static int stringLoA = 2131755010;
    public static int stringLoB = 2131755011;
    public static int stringLoC = 2131755015;
    public static int stringLoD = 2131755016;
    public static int stringLoE = 2131755017;
    public static int stringLoF = 2131755018;
    public static int stringLoG = 2131755019;
    public static int stringLoH = 2131755020;
    public static int stringLoI = 2131755021;
    public static int stringLoJ = 2131755022;
    public static int stringLoK = 2131755023;
    public static int stringLoL = 2131755024;
    public static int stringLoM = 2131755025;
    public static int stringLoN = 2131755026;
    /**
     * Values rise down the list, mostly in steps of one; this last field follows a gap of four.
     */
    public static int stringLoO = 2131755030;
}
